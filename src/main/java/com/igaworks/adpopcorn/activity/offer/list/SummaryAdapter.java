/*
 * Adapter for summary rows at the top of a list header. Each OfferInfo becomes a HeaderRowView
 * with two texts. The title text shows the summary prefix followed by the offer title. The
 * description text sits on a white rounded badge bordered in the reward colour. Both colours are
 * taken from the AdPOPcornStyler theme at construction, with built-in defaults.
 */
package com.igaworks.adpopcorn.activity.offer.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.offer.list.holder.SummaryViewHolder;
import com.igaworks.adpopcorn.cores.common.AdStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.model.OfferInfo;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;

import java.util.List;

/**
 * 리스트뷰 헤더 상단 요약어뎁터
 */
public class SummaryAdapter extends BaseAdapter {
	private Context context;
	private List items;
	private AdStrings settings;
	/**
	 * Overwritten with the current item's values on every getView call and used only within that
	 * call.
	 */
	private String title;
	private String description;
	// 스타일 관련 속성
	private String textColor, rewardColor;
	private GradientDrawable background;
	/**
	 * Height scale read once at construction and used only for text sizes.
	 */
	private double textScale;

	public SummaryAdapter(Context context, List items, AdStrings settings) {
		this.context = context;
		this.items = items;
		this.settings = settings;
		this.textScale = DisplayUtils.getHeightScale();
		//::: 스타일 커스터마이징에 따른 텍스트/보상텍스트 색상 설정
		if(AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME) {
			// Written as eight hex digits with alpha, so 0xff3366cc becomes "#ff3366cc".
			this.textColor = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
		} else {
			this.textColor = "#ff262626";
		}
		
		if(AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME) {
			this.rewardColor = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardThemeColor);
		} else {
			this.rewardColor = "#ffeb4f23";
		}
		
		
		// Two opaque white stops give a flat fill. This one instance is set as the background of
		// every row's description.
		this.background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xffffffff,0xffffffff});
		this.background.setShape(GradientDrawable.RECTANGLE);
		this.background.setCornerRadius(5);
		this.background.setGradientType(GradientDrawable.RECTANGLE);
		this.background.setStroke(2, Color.parseColor(this.rewardColor));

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

		OfferInfo item = (OfferInfo) this.items.get(position);

		this.title = item.getTitle();
		this.description = item.getDescription();

		SummaryViewHolder holder;
		if (convertView == null) {
			holder = new SummaryViewHolder();
			// The row is built from the item at the position first bound. A reused row keeps that
			// structure, and only the texts and styles below are refreshed.
			convertView = HeaderRowView.create(this.context, item, this.settings);

			holder.titleText = (TextView) convertView.findViewById(0);
			holder.descriptionText = (TextView) convertView.findViewById(1);

			holder.view = convertView;
			holder.position = position;

			convertView.setTag(holder);
		} else {
			holder = (SummaryViewHolder) convertView.getTag();
		}

		// 32 design units scaled by height, so a scale of 2 gives 64 px. The description below
		// uses 24 units.
		holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (32 * this.textScale));
		holder.titleText.setTextColor(Color.parseColor(this.textColor));
		holder.titleText.setPaintFlags(holder.titleText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		holder.titleText.setText(this.settings.summaryTitlePrefix + this.title);
		 
		holder.descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (24 * this.textScale));
		holder.descriptionText.setTextColor(Color.parseColor(this.rewardColor));
		holder.descriptionText.setPaintFlags(holder.titleText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		holder.descriptionText.setText(this.description);
		holder.descriptionText.setBackgroundDrawable(this.background);

		return convertView;
	}
}
