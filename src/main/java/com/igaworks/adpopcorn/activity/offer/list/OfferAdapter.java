/*
 * Binds a list of OfferItem objects to OfferItemView rows for a ListView. The constructor fixes
 * the title and reward colours from the global theme styler and builds two outlined button
 * backgrounds. getView creates a row only when none is recycled, caches its children in an
 * ItemHolder kept as the view tag, and restyles every child on each call. Each item's action type
 * picks which label and outline the right-hand button shows.
 */
package com.igaworks.adpopcorn.activity.offer.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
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

public class OfferAdapter extends BaseAdapter
{
	private Context context = null;
	private List items = null;
	private AdStrings settings = null;
	/**
	 * Height scale only; used to turn the text sizes given to styleText into pixels.
	 */
	private double scale = 0;
	private String textColor = null;
	private String rewardColor = null;
	private GradientDrawable greyBackground = null;
	private GradientDrawable blueBackground = null;
	
	public OfferAdapter(Context context, List items, AdStrings SettingInfo)
	{
		this.context = context;
		this.items = items;
		this.settings = SettingInfo;

		// A theme colour counts only when it differs from the styler's default.
		if(AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME)
			this.textColor = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
		else
			this.textColor = "#ff262626";
		
		// %08x prints the int's bits as eight hex digits, so 0xff336699 becomes "#ff336699", the
		// #AARRGGBB form Color.parseColor accepts in getView.
		if(AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME)
			this.rewardColor = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardThemeColor);
		else
			this.rewardColor = "#ffeb4f23";
		
		greyBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE,Color.WHITE});
		greyBackground.setShape(GradientDrawable.RECTANGLE);
		greyBackground.setCornerRadius(5);
		greyBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// The grey stroke matches the inactive button's label colour; the blue drawable below
		// matches the active label.
		greyBackground.setStroke(2, Color.parseColor("#939394"));
		
		blueBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE,Color.WHITE});
		blueBackground.setShape(GradientDrawable.RECTANGLE);
		blueBackground.setCornerRadius(5);
		blueBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		blueBackground.setStroke(2, Color.parseColor("#007aff"));
		
		this.scale = DisplayUtils.getHeightScale();
	}
	
	/**
	 * Size is multiplied by the height scale, so 32 becomes 48 px at a scale of 1.5; a null
	 * typeface falls back to Typeface.DEFAULT.
	 */
	private void styleText(TextView view, String text, int size, int color, Typeface typeFace, int style, boolean singleLine, TruncateAt e, boolean isBold)
	{
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(size * scale));
		view.setTextColor(color);
		
		if(typeFace == null)
			view.setTypeface(Typeface.DEFAULT, style);
		else
			view.setTypeface(typeFace, style);
		
		view.setSingleLine(singleLine);
		view.setEllipsize(e);
		// The fake-bold flag is only ever added, never cleared, so a recycled view keeps it; each
		// child here always gets the same isBold.
		if(isBold)
			view.setPaintFlags(view.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
	}
	
	public int getCount()
	{
		return this.items == null ? 0 : this.items.size();
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The raw List accepts anything, so an element that is not an OfferItem fails at this
		// cast.
		OfferItem item = (OfferItem) this.items.get(position);
		
		String title = item.getTitle();

		String description = item.getDescription();
		String reward = item.getRewardPoint();
		String actionType = item.getActionType();
		
		ItemHolder holder;
		
		if(convertView == null)
		{
			holder = new ItemHolder();
			
			convertView = OfferItemView.create(this.context, item, this.settings);
			// Ids 0, 2, 3, 4 and 5 are those OfferItemView gives its horizontal row, title,
			// description, reward and action views; id 0 is the whole row, not the inner column
			// with id 1.
			holder.contentLayout = (LinearLayout)convertView.findViewById(0);
			holder.titleText = (TextView)convertView.findViewById(2);
			holder.tagText = (TextView)convertView.findViewById(3);
			holder.pointText = (TextView)convertView.findViewById(4);
			holder.questionButton = (TextView)convertView.findViewById(5);
			holder.view = convertView;
			holder.position = position;
			convertView.setTag(holder);
		}
		else
		{
			holder = (ItemHolder) convertView.getTag();
		}
		
		// Every property is reset on each bind because a recycled view still shows the previous
		// item's values.
		holder.contentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		styleText(holder.titleText, title, 32, Color.parseColor(this.textColor), null, Typeface.NORMAL, true, TruncateAt.END, true);
		
		// Any action type other than "1", such as "0" or "2", takes the grey inactive branch; only
		// "1" gets the active label and blue outline.
		boolean isInstalled = !actionType.equals("1") ? true : false;
		if(isInstalled)
		{
			// Description and reward lines match in both branches, a reward of "100" showing as "+
			// 100"; only the button text, colour and outline differ.
			styleText(holder.tagText, description, 24, Color.parseColor("#222c23"), null, Typeface.NORMAL, true, TruncateAt.END, false);
			styleText(holder.pointText, "+ " + reward, 26, Color.parseColor(rewardColor), null, Typeface.NORMAL, true, TruncateAt.END, true);
			styleText(holder.questionButton, settings.inactiveQuestLabel, 26, Color.parseColor("#939394"), null, Typeface.NORMAL, true, TruncateAt.END, true);
			holder.questionButton.setBackgroundDrawable(greyBackground);
		}
		else
		{
			styleText(holder.tagText, description, 24, Color.parseColor("#222c23"), null, Typeface.NORMAL, true, TruncateAt.END, false);
			styleText(holder.pointText, "+ " + reward, 26, Color.parseColor(rewardColor), null, Typeface.NORMAL, true, TruncateAt.END, true);
			styleText(holder.questionButton, settings.activeQuestLabel, 26, Color.parseColor("#007aff"), null, Typeface.NORMAL, true, TruncateAt.END, true);
			holder.questionButton.setBackgroundDrawable(blueBackground);
		}
		
		return convertView;
	}
}
