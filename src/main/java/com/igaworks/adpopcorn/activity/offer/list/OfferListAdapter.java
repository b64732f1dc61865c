/*
 * Binds RewardItem objects to ItemView rows for a ListView. The constructor reads the scales and
 * theme colours once and prepares the badge background. getView builds a row only when none is
 * recycled and caches its ten children in an OfferListViewHolder kept as the view tag. It then
 * restyles each child from the item: icon size and new/hot badge, promo label, title, description,
 * an HTML link line with its value in the highlight colour, and a two-line period text. setItems
 * swaps the backing list.
 */
package com.igaworks.adpopcorn.activity.offer.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.pluslock.common.BitmapLoader;
import com.igaworks.adpopcorn.activity.list.ItemView;
import com.igaworks.adpopcorn.activity.ui.list.holder.OfferListViewHolder;
import com.igaworks.adpopcorn.cores.common.AdStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.model.RewardItem;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for reward offers. It builds ItemView rows, with badge, promo banner, reward
 * line and detail text chosen per item.
 */
public class OfferListAdapter extends BaseAdapter
{
	private Context context = null;
	private List items = null;
	private AdStrings settings = null;
	/**
	 * Colour string placed inside the link line's font tag, kept apart from textColor so its alpha
	 * digits can differ.
	 */
	private String highlightColor = null;
	private String rewardColor = null;
	private String textColor = null;
	/**
	 * Text sizes use heightScale, while icon and badge sizes use widthScale.
	 */
	private double widthScale = 0, heightScale = 0;
	private GradientDrawable rewardBackground = null;
	private GradientDrawable blueBackground = null;
	private GradientDrawable badgeBackground = null;
	private List weakViews = new ArrayList();
	
	public OfferListAdapter(Context context, int id, List items, AdStrings SettingInfo)
	{
		this.context = context;
		this.items = items;
		this.settings = SettingInfo;
		
		this.widthScale = DisplayUtils.getWidthScale();
		this.heightScale = DisplayUtils.getHeightScale();

		if(AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME)
			this.rewardColor = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardThemeColor);
		else
			this.rewardColor = "#ffeb4f23";
		
		if(AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME)
		{
			this.textColor = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
			this.highlightColor = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
			// Since '#' occurs only first, only a leading ff alpha is replaced: a theme of
			// 0xff336699 gives "#ff336699" as text colour but "#00336699" as highlight; any other
			// alpha stays.
			if(highlightColor.contains("#ff"))
				highlightColor = highlightColor.replace("#ff", "#00");
		}
		else
		{
			this.textColor = "#ff262626";
			this.highlightColor = "#262626";
		}
		
		rewardBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE,Color.WHITE});
		rewardBackground.setShape(GradientDrawable.RECTANGLE);
		rewardBackground.setCornerRadius(5);
		rewardBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		rewardBackground.setStroke(2, Color.parseColor(rewardColor));
		
		blueBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE,Color.WHITE});
		blueBackground.setShape(GradientDrawable.RECTANGLE);
		blueBackground.setCornerRadius(5);
		blueBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		blueBackground.setStroke(2, Color.parseColor("#007aff"));
		
		// 8 units becomes a 12-px radius at a width scale of 1.5, applied as x and y to all four
		// corners.
		int badgeRadius = (int)(8 * this.widthScale);
		
		badgeBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff545757,0xff545757});
		badgeBackground.setShape(GradientDrawable.RECTANGLE);
		badgeBackground.setCornerRadii(new float[]{badgeRadius, badgeRadius, badgeRadius, badgeRadius, badgeRadius, badgeRadius, badgeRadius, badgeRadius});
		badgeBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}
	
	/**
	 * maxWidth of 0 leaves the view's max width unchanged, any other value caps it in pixels; size
	 * is multiplied by heightScale, so 24 becomes 36 px at 1.5.
	 */
	private void styleText(TextView view, String text, int size, int maxWidth, int color, Typeface typeFace, int style, boolean singleLine, TruncateAt e, boolean isBold)
	{
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(size * heightScale));
		if(maxWidth != 0)
			view.setMaxWidth(maxWidth);
		view.setTextColor(color);
		
		if(typeFace == null)
			view.setTypeface(Typeface.DEFAULT, style);
		else
			view.setTypeface(typeFace, style);
		
		view.setSingleLine(singleLine);
		view.setEllipsize(e);
		// The flag is added but never cleared, so each child must get the same isBold on every
		// bind; the calls in getView keep that.
		if(isBold)
			view.setPaintFlags(view.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
	}
	
	/**
	 * Only swaps the list; nothing here notifies the ListView, so notifyDataSetChanged is needed
	 * for the new items to show.
	 */
	public void setItems(List items)
	{
		this.items = items;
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
		// The locals follow their getters: action holds the limit time, type the link type, amount
		// the link value and id the period type.
		RewardItem item = (RewardItem) this.items.get(position);
		String iconUrl = item.getImagePath();
		String title = item.getTitle();
		String description = item.getDescription();
		String action = item.getLimitTime();
		int badgeType = item.getBadgeType(); // 0 none, 1 new, otherwise hot
		boolean isPromo = item.isRewardActive();
		int type = item.getLinkType();
		String amount = item.getLinkValue();
		int id = item.getPeriodType();
		
		OfferListViewHolder holder;
		
		// The ids 0–9 looked up here must match the ids assigned inside ItemView.
		if(convertView == null)
		{
			holder = new OfferListViewHolder();
			
			convertView = ItemView.create(this.context);
			holder.contentLayout = (LinearLayout)convertView.findViewById(0);
			holder.iconImage = (ImageView)convertView.findViewById(1);
			holder.badgeImage = (ImageView)convertView.findViewById(2);
			holder.textLayout = (LinearLayout)convertView.findViewById(3);
			holder.titleText = (TextView)convertView.findViewById(4);
			holder.descriptionText = (TextView)convertView.findViewById(5);
			holder.linkText = (TextView)convertView.findViewById(6);
			holder.labelLayout = (LinearLayout)convertView.findViewById(7);
			holder.rewardLabel = (TextView)convertView.findViewById(8);
			holder.periodText = (TextView)convertView.findViewById(9);
			holder.view = convertView;
			holder.position = position;
			convertView.setTag(holder);
		}
		else
		{
			holder = (OfferListViewHolder) convertView.getTag();
		}
		
		holder.contentLayout.setBackgroundColor(Color.WHITE);
		
		// Both branches build fresh params so a recycled row does not keep the top margin of a
		// badged item; the icon is square in width units, 128 becoming 192 px at 1.5.
		if(badgeType == 0)
		{
			FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams((int)(128 * this.widthScale), (int)(128 * this.widthScale));
			mLayoutParams.leftMargin = (int)(12 * this.widthScale);
			holder.iconImage.setLayoutParams(mLayoutParams);
			holder.badgeImage.setVisibility(ImageView.INVISIBLE);
		}
		else
		{
			FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams((int)(128 * this.widthScale), (int)(128 * this.widthScale));
			mLayoutParams.leftMargin = (int)(12 * this.widthScale);
			// With a badge the icon moves down 6 height units, 9 px at a scale of 1.5.
			mLayoutParams.topMargin = (int)(6 * this.heightScale);
			holder.iconImage.setLayoutParams(mLayoutParams);
			
			holder.badgeImage.setVisibility(ImageView.VISIBLE);
			if(badgeType == 1)
				holder.badgeImage.setImageBitmap(BitmapLoader.loadBitmap(this.context, "igaworks/adpopcorn/res/ic_new.png", 0, 0, false));
			else
				holder.badgeImage.setImageBitmap(BitmapLoader.loadBitmap(this.context, "igaworks/adpopcorn/res/ic_hot.png", 0, 0, false));
		}
		
		if(isPromo)
		{
			holder.rewardLabel.setVisibility(TextView.VISIBLE);
			// singleLine false lets a long promo label wrap; the one badge drawable is set on
			// every promo row.
			styleText(holder.rewardLabel, settings.rewardActiveLabel, 18, 0, Color.parseColor("#ffffff"), null, Typeface.NORMAL, false, TruncateAt.END, true);
			holder.rewardLabel.setBackgroundDrawable(badgeBackground);
		}
		else
		{
			// GONE removes the label from layout so non-promo rows keep no gap for it.
			holder.rewardLabel.setVisibility(TextView.GONE);
		}
		
		styleText(holder.titleText, title, 32, 0, Color.parseColor(this.textColor), null, Typeface.NORMAL, true, TruncateAt.END, true);
		styleText(holder.descriptionText, description, 24, 0, Color.parseColor("#444848"), null, Typeface.NORMAL, true, TruncateAt.END, false);
		
		String htmlUrl = action;
		if(type == 1)
		{			
			// styleText runs with empty text only to set size and colour, then the spanned text
			// replaces it; with amount "500" and the default highlight the markup ends in <font
			// color=#262626>500</font>, so the value takes the highlight colour and the label the
			// reward colour.
			styleText(holder.linkText, "", 24, 0, Color.parseColor(this.rewardColor), null, Typeface.NORMAL, true, TruncateAt.END, false);
			holder.linkText.setText(Html.fromHtml(settings.packageLinkLabel + " " + "<font color=" + this.highlightColor + ">" + amount + "</font>"));
		}
		else if(type == 2)
		{
			styleText(holder.linkText, "", 24, 0, Color.parseColor(this.rewardColor), null, Typeface.NORMAL, true, TruncateAt.END, false);
			holder.linkText.setText(Html.fromHtml(settings.webLinkLabel + " " + "<font color=" + this.highlightColor + ">" + amount + "</font>"));
		}
		else
		{
			// Other link types clear the text so a recycled row shows no stale link.
			holder.linkText.setText("");
		}
		
		// Not single-line, so the period label and htmlUrl, the limit time, sit on two lines;
		// period types 0 to 3 pick one-time, daily, weekly or monthly, and any other value falls
		// back to one-time.
		styleText(holder.periodText, "", 24, 0, Color.parseColor(this.rewardColor), null, Typeface.NORMAL, false, TruncateAt.END, true);
		if(id == 0)
			holder.periodText.setText(settings.oneTimeRewardLabel + "\n" + htmlUrl);
		else if(id == 1)
			holder.periodText.setText(settings.dailyRewardLabel + "\n" + htmlUrl);
		else if(id == 2)
			holder.periodText.setText(settings.weeklyRewardLabel + "\n" + htmlUrl);
		else if(id == 3)
			holder.periodText.setText(settings.monthlyRewardLabel + "\n" + htmlUrl);
		else
			holder.periodText.setText(settings.oneTimeRewardLabel + "\n" + htmlUrl);
		
		// The icon is requested at the same 128-unit square size its layout params set above.
		ImageLoader.loadImage(iconUrl, holder.iconImage, (int)(128 * this.widthScale), (int)(128 * this.widthScale), false);
		
		this.weakViews.add(new WeakReference(convertView));
		
		return convertView;
	}

}
