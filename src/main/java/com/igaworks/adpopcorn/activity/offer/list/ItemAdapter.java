/*
 * Fills offer rows in a ListView from a list of OfferItem objects. The constructor resolves three
 * colour strings from the theme in AdPOPcornStyler, falling back to built-in defaults. It also
 * builds two white rounded backgrounds: one bordered in the reward colour, one in the check
 * colour. getView builds an ItemFrameView when no row is given for reuse, caches its children in
 * an OfferViewHolder by the frame's fixed ids, and then restyles every child for the current
 * position. Per-offer state is read from two SharedPreferences files keyed by advertiser id.
 * "completeFlag" shows a grey overlay over the row, and "participateFlag" switches the point badge
 * to a participated label.
 */
package com.igaworks.adpopcorn.activity.offer.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.pluslock.common.BitmapLoader;
import com.igaworks.adpopcorn.activity.offer.list.holder.OfferViewHolder;
import com.igaworks.adpopcorn.cores.common.AdStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.model.OfferItem;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 일반 오퍼 어뎁터
 */
public class ItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Each element is cast to OfferItem in getView. A null list makes getCount report zero rows.
	 */
	private List items;
	private AdStrings settings;
	/**
	 * One weak reference is added on every getView call, including calls that reuse a row.
	 */
	private List viewRefs = new ArrayList();

	/** 스타일 관련속성  */
	private String rewardColor, checkColor, textColor;
	/**
	 * One instance of each background is set on the point text of every row that uses it.
	 */
	private GradientDrawable normalBackground, participatedBackground;

	/**
	 * Read once at construction, so rows keep the scales that were in effect when the adapter was
	 * made.
	 */
	private double widthScale, heightScale;

	public ItemAdapter(Context context, int screenOrientation, List items, AdStrings settings) {

		this.context = context;
		this.items = items;
		this.settings = settings;

		//::: 스타일 커스터마이징에 따른 보상텍스트/체크텍스트 색상 설정
		if(AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME) {
			// The theme colour is written as eight hex digits including alpha, the form
			// Color.parseColor accepts. For example, 0xff3366cc becomes "#ff3366cc".
			rewardColor = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardThemeColor);
		} else {
			rewardColor = "#ffeb4f23";
		}

		if(AdPOPcornStyler.themeStyle.rewardCheckThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_CHECK_THEME) {
			checkColor = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardCheckThemeColor);
		} else {
			checkColor = "#ff007aff";
		}

		if(AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME) {
			textColor = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
		} else {
			textColor = "#ff262626";
		}

		//::: 보상항목 선언
		normalBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xffffffff,0xffffffff});
		normalBackground.setShape(GradientDrawable.RECTANGLE);
		normalBackground.setCornerRadius(5);
		normalBackground.setGradientType(GradientDrawable.RECTANGLE);
		normalBackground.setStroke(2, Color.parseColor(rewardColor));

		participatedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xffffffff,0xffffffff});
		participatedBackground.setShape(GradientDrawable.RECTANGLE);
		participatedBackground.setCornerRadius(5);
		participatedBackground.setGradientType(GradientDrawable.RECTANGLE);
		participatedBackground.setStroke(2, Color.parseColor(checkColor));

		this.widthScale = DisplayUtils.getWidthScale();
		this.heightScale = DisplayUtils.getHeightScale();
	}

	/**
	 * 리워드 컨디션 파싱
	 */
	private String parseRewardCondition(String rewardCondition) {
		// Returns an empty string for null, empty, the literal "null", or JSON without the key.
		// Otherwise it returns the value under "RewardCondition", so
		// '{"RewardCondition":"Install"}' gives "Install".
		String result = "";

		try{
			if(rewardCondition !=null && rewardCondition.length()>0){

				// The literal text "null", in any letter case, counts as a missing value and is
				// not parsed.
				if(rewardCondition.equalsIgnoreCase("null")){
					result = "";
				}else{

					JSONObject rcObj = new JSONObject(rewardCondition);
					if(rcObj.has("RewardCondition")){
						result = rcObj.getString("RewardCondition");
					}else{
						result = "";
					}
				}				
			}else{
				result = "";
			}

		}catch(Exception e){
			// Malformed JSON ends up here. result keeps its empty default, so the caller still
			// gets a non-null string.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 리워드 아이템 뷰 스타일 처리
	 */
	private void styleText(TextView item, String str, int heightSize, int widthSize, int color, Typeface fontFamily, int textStyle, boolean singleLine, TextUtils.TruncateAt ellipsize,boolean addPaintFlag) {
		// heightSize is a design size scaled by heightScale and applied in pixels, so 32 at scale
		// 1.5 gives 48 px. A widthSize of 0 leaves the max width unset, and every call in this
		// class passes 0. A null typeface falls back to Typeface.DEFAULT with the requested style.
		item.setText(str);
		item.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (heightSize * heightScale));
		if(widthSize != 0)
			item.setMaxWidth(widthSize);
		item.setTextColor(color);
		if(fontFamily == null) {
			item.setTypeface(Typeface.DEFAULT, textStyle);
		} else {
			item.setTypeface(fontFamily, textStyle);
		}
		item.setSingleLine(singleLine);
		item.setEllipsize(ellipsize);
		if(addPaintFlag) {
			// ORing in the fake-bold flag keeps every paint flag already on the view.
			item.setPaintFlags(item.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		}
	}

	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// position comes from the ListView and stays below getCount.
		OfferItem offerData = (OfferItem) this.items.get(position);

		String image = offerData.getImageUrl();
		String reward = offerData.getTitle();
		String point = offerData.getRewardPoint();
		int adult = offerData.getType();
		String advId = offerData.getAdvId();

		// ::: 리워드 컨디션 String 파싱
		String rewardCondition = offerData.getRewardCondition();
		rewardCondition = parseRewardCondition(rewardCondition);

		// ::: 캠페인리스트 안의개별캠페인(어뎁터의 getView()함수안의) 캠페인리워드 라벨의 형식에 따라 prefix 여부 결정
		boolean adPrefix;
		// The prefix is used unless the offer has exactly one reward entry. A null reward list
		// also gets the prefix.
		if (offerData.getRewards() == null || offerData.getRewards().size() != 1) {
			adPrefix = true;
		} else {
			adPrefix = false;
		}

		OfferViewHolder holder;
		// A new row is built with list-view params (true). Its children are looked up by the ids
		// ItemFrameView assigns: 10 is the base, 0 the row, 1 the thumbnail, 2 the overlay icon,
		// and so on. A reused row gets its holder back from the tag set in this branch.
		if (convertView == null) {
			holder = new OfferViewHolder();
			convertView = ItemFrameView.create(this.context, true);

			holder.baseLayout = (LinearLayout) convertView.findViewById(10);
			holder.rootLayout = (LinearLayout) convertView.findViewById(0);
			holder.thumbnail = (ImageView) convertView.findViewById(1);
			holder.overlayIcon = (ImageView) convertView.findViewById(2);
			holder.infoLayout = (LinearLayout) convertView.findViewById(3);
			holder.titleText = (TextView) convertView.findViewById(4);
			holder.conditionText = (TextView) convertView.findViewById(5);
			holder.pointArea = (LinearLayout) convertView.findViewById(6);
			holder.pointText = (TextView) convertView.findViewById(7);
			holder.completeLayout = (LinearLayout) convertView.findViewById(8);
			holder.view = convertView;
			// Set only when the row is created, so it keeps the first position this row displayed.
			holder.position = position;

			convertView.setTag(holder);

		} else {
			// ::: 핸들러가 있다면
			holder = (OfferViewHolder) convertView.getTag();
		}

		SharedPreferences preferences=null;
		int isChk=0;
		
		preferences= this.context.getSharedPreferences("completeFlag", Context.MODE_PRIVATE);
		// A missing key reads as false, so an offer is treated as complete only when
		// "completeFlag" stores true under its advId.
		isChk=preferences.getBoolean(advId, false)==true?1:0;

		// completeLayout has the same size as the base and is drawn above it. Both branches set
		// its visibility so a reused row does not keep the previous offer's overlay.
		if(isChk==1){
			holder.completeLayout.setBackgroundColor(Color.parseColor("#b3d9d9d9"));
			holder.completeLayout.setVisibility(View.VISIBLE);
		}else{
			holder.completeLayout.setVisibility(View.GONE);
		}

		// Reset on every bind for the same reason: a reused row may carry another offer's colours.
		holder.infoLayout.setBackgroundColor(Color.TRANSPARENT);
		holder.rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));


		//::: 리워드
		styleText(holder.titleText, reward, 32, 0, Color.parseColor(this.textColor), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);

		//::: 리워드 컨디션
		styleText(holder.conditionText, rewardCondition, 24, 0, Color.parseColor("#444848"), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, false);

		// Type 16 shows the bundled ic_play.png centred on the thumbnail. Every other type hides
		// the icon.
		if(adult == 16) {
			holder.overlayIcon.setVisibility(View.VISIBLE);
			holder.overlayIcon.setImageBitmap(BitmapLoader.loadBitmap(this.context, "igaworks/adpopcorn/res/ic_play.png", 0, 0, false));
		} else {
			holder.overlayIcon.setVisibility(View.GONE);
		}

		String rewardStateText = "";
		boolean historyFlag=false;

		// When "participateFlag" stores true for advId, types 7 and 9 get
		// participatedSecondaryLabel and types 3 and 4 get participatedLabel. Any other type
		// leaves historyFlag false, so its badge shows points.
		if(adult == 7) {
			preferences= this.context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
			historyFlag=preferences.getBoolean(advId, false);
			rewardStateText=historyFlag?this.settings.participatedSecondaryLabel:"";
		}else if(adult == 9){
			preferences= this.context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
			historyFlag=preferences.getBoolean(advId, false);
			rewardStateText=historyFlag?this.settings.participatedSecondaryLabel:"" ;	
		}else if (adult == 4) {
			preferences= this.context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
			historyFlag=preferences.getBoolean(advId, false);
			rewardStateText=historyFlag?this.settings.participatedLabel:"";	
		}else if (adult == 3) {
			preferences= this.context.getSharedPreferences("participateFlag", Context.MODE_PRIVATE);
			historyFlag=preferences.getBoolean(advId, false);
			rewardStateText=historyFlag?this.settings.participatedLabel:"";	
		}

		// :::리워드 포인트
		if (historyFlag && isChk==0) {
			styleText(holder.pointText, " " + rewardStateText + " ", 26, 0, Color.parseColor(this.checkColor), null, Typeface.NORMAL, false, TextUtils.TruncateAt.END, true);
			holder.pointText.setBackgroundDrawable(this.participatedBackground);
		} else {
			if (adPrefix) {
				// Length is checked after the prefix is added. If point is null, Java
				// concatenation produces the prefix followed by "null".
				point = this.settings.rewardPrefix + point;
				// Prefixed points start at 24 units on one line. At 9 or more characters they
				// shrink to 20, and at exactly 8 characters to 22.
				styleText(holder.pointText, point, 24, 0, Color.parseColor(this.rewardColor), null, Typeface.NORMAL, true, TextUtils.TruncateAt.END, true);
				if (point != null && point.length() >= 9) {
					holder.pointText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(20*DisplayUtils.getHeightScale()));
				} else if (point != null && point.length() > 7) {
					holder.pointText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(22*DisplayUtils.getHeightScale()));
				}

			} else {
				// Unprefixed points start at 26 units and may wrap. At 9 or more characters they
				// shrink to 20, and at exactly 8 characters to 24.
				styleText(holder.pointText, point, 26, 0, Color.parseColor(this.rewardColor), null, Typeface.NORMAL, false, TextUtils.TruncateAt.END, true);
				if (point != null && point.length() >= 9) {
					holder.pointText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(20*DisplayUtils.getHeightScale()));
				} else if (point != null && point.length() > 7) {
					holder.pointText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(24*DisplayUtils.getHeightScale()));
				}

			}
			holder.pointText.setBackgroundDrawable(this.normalBackground);
		}

		holder.thumbnail.setTag(image);
		// The URL is stored as the thumbnail's tag before the load is requested. The requested
		// size is 128 units scaled by widthScale on both sides, matching the frame's square
		// thumbnail.
		ImageLoader.loadImage(image, holder.thumbnail, (int) (128 * widthScale), (int) (128 * widthScale), false);

		// Weak references let rows that the list drops be garbage-collected even though this list
		// still points at them.
		this.viewRefs.add(new WeakReference(convertView));

		return convertView;
	}
}
