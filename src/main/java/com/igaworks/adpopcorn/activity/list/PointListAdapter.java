/*
 * Binds a list of OfferItem objects to rows built by PointItemView. The constructor settles two
 * colour strings from the AdPOPcornStyler theme and builds two outlined white drawables once;
 * every row then shares them. getView reuses a recycled row when the list passes one, reading its
 * child views from the ItemHolder stored as the row's tag. It then restyles each child it uses on
 * every call, so a reused row shows only the current item. The item's action type chooses between
 * an active, blue-outlined button and an inactive, gray-outlined one.
 */
package com.igaworks.adpopcorn.activity.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.ui.list.holder.ItemHolder;
import com.igaworks.adpopcorn.cores.common.AdStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.model.OfferItem;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;

import java.util.List;

public class PointListAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * This is a raw list; each element must be an OfferItem, or getView throws ClassCastException.
	 */
	private List l;
	/**
	 * Height scale factor, used only to scale text sizes in styleText.
	 */
	private double scale;
	
	private GradientDrawable grayBackGD = null;
	private GradientDrawable blueBackGD = null;
	
	private String textColor_str = "";
	private String rewardColor_str = "";
	
	private AdStrings settings = null;
	
	public PointListAdapter(Context c, List ll, AdStrings settings) {
		context = c;
		l = ll;
		this.settings = settings;
		
		if(AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME) {
			// Always eight digits, e.g. 0xff112233 gives "#ff112233", which Color.parseColor
			// accepts.
			textColor_str = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
		}else {
			// The eight-digit default keeps the same #AARRGGBB form as the formatted theme colour.
			textColor_str = "#ff262626";
		}
		
		if(AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME) {
			rewardColor_str = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardThemeColor);
		}else {
			rewardColor_str = "#ffeb4f23";
		}
		
		// Both drawables have a plain white fill; only the 2-pixel stroke colour differs, gray
		// here and blue below.
		grayBackGD = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {Color.WHITE, Color.WHITE});
		grayBackGD.setShape(GradientDrawable.RECTANGLE);
		grayBackGD.setCornerRadius(5);
		grayBackGD.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		grayBackGD.setStroke(2, Color.parseColor("#939394"));
		
		blueBackGD = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {Color.WHITE, Color.WHITE});
		blueBackGD.setShape(GradientDrawable.RECTANGLE);
		blueBackGD.setCornerRadius(5);
		blueBackGD.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		blueBackGD.setStroke(2, Color.parseColor("#007aff"));
		
		scale = DisplayUtils.getHeightScale();
	}
	
	private void styleText(TextView tv, String txt, int size, int color, Typeface tf, int style, boolean singleLine, TruncateAt truncate, boolean getMeasure) {
		tv.setText(txt);
		// Unit 0 is COMPLEX_UNIT_PX, and the size is multiplied by the height scale and then
		// truncated; for example, 32 at 1.5 gives 48 px.
		tv.setTextSize(0, (int)(size * scale));
		tv.setTextColor(color);
		
		if (tf == null) {
			tv.setTypeface(Typeface.DEFAULT, style);
		} else {
			tv.setTypeface(tf, style);
		}
		
		tv.setSingleLine(singleLine);
		tv.setEllipsize(truncate);
		
		// The fake-bold flag is only ever OR-ed in and never cleared. Each child still gets a
		// consistent look because it receives the same getMeasure value on every bind.
		if (getMeasure) {
			tv.setPaintFlags(tv.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		}
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than throwing.
		return l == null ? 0 : l.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		OfferItem item = (OfferItem)l.get(position);
		String title = item.getTitle();
		String tag = item.getDescription();
		String point = item.getRewardPoint();
		String quest = item.getActionType();
		
		ItemHolder holder = null;
		
		// A new row is built only when the list has none to recycle. The child lookups by id
		// happen once and are cached in the holder.
		if(convertView == null) {
			holder = new ItemHolder();
			convertView = PointItemView.create(context, item, settings);
			
			holder.contentLayout = (LinearLayout)convertView.findViewById(0);
			holder.titleText = (TextView)convertView.findViewById(2);
			holder.tagText = (TextView)convertView.findViewById(3);
			holder.pointText = (TextView)convertView.findViewById(4);
			holder.questionButton = (TextView)convertView.findViewById(5);
			
			holder.view = convertView;
			// position is recorded only when the row is created; it is not updated when the row is
			// reused for another position.
			holder.position = position;
			convertView.setTag(holder);
		}else {
			holder = (ItemHolder) convertView.getTag();
		}
		holder.contentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		styleText(holder.titleText, title, 32, Color.parseColor(textColor_str), null, Typeface.NORMAL, true, TruncateAt.END, true);
		
		boolean questCheck = true;
		// quest must be non-null, or equals throws NullPointerException. The value "1" selects the
		// active style, and any other value selects the inactive one.
		if (quest.equals("1")) {
			questCheck = false;
		}
		
		if (questCheck) {
			styleText(holder.tagText, tag, 24, Color.parseColor("#222c23"), null, Typeface.NORMAL, true, TruncateAt.END, false);
			// The point is prefixed as text, so for example "100" becomes "+ 100".
			styleText(holder.pointText, "+ " + point, 26, Color.parseColor(rewardColor_str), null, Typeface.NORMAL, true, TruncateAt.END, true);
			styleText(holder.questionButton, settings.inactiveQuestLabel, 26, Color.parseColor("#939394"), null, Typeface.NORMAL, true, TruncateAt.END, true);
			// This sets the shared drawable built in the constructor, so every inactive button
			// uses the same instance.
			holder.questionButton.setBackgroundDrawable(grayBackGD);
		} else {
			styleText(holder.tagText, tag, 24, Color.parseColor("#222c23"), null, Typeface.NORMAL, true, TruncateAt.END, false);
			styleText(holder.pointText, "+ " + point, 26, Color.parseColor(rewardColor_str), null, Typeface.NORMAL, true, TruncateAt.END, true);
			styleText(holder.questionButton, settings.activeQuestLabel, 26, Color.parseColor("#007aff"), null, Typeface.NORMAL, true, TruncateAt.END, true);
			holder.questionButton.setBackgroundDrawable(blueBackGD);
		}
		
		return convertView;
	}
}
