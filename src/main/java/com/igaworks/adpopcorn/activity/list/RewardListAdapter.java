/*
 * Binds a list of RewardItem objects to rows built by ItemView, keeping a weak reference to every
 * view it returns so that recycle can free them in one pass. The constructor fixes the reward,
 * text and link colour strings from the AdPOPcornStyler theme and builds the drawables once.
 * getView reuses a recycled row through the OfferListViewHolder in its tag, then sets each child
 * from the item: icon size and badge, an optional reward label, title and description, an HTML
 * link line and a two-line period text. recycle must be the last call, because it sets the
 * reference list to null and any later getView then throws NullPointerException.
 */
package com.igaworks.adpopcorn.activity.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.pluslock.common.BitmapLoader;
import com.igaworks.adpopcorn.activity.ui.list.holder.OfferListViewHolder;
import com.igaworks.adpopcorn.cores.common.AdStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.ImageLoader;
import com.igaworks.adpopcorn.cores.model.RewardItem;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;
import com.igaworks.util.RecycleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RewardListAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * This is a raw list; each element must be a RewardItem. setItems can replace it.
	 */
	private List items;
	private double horizontalScale;
	private double verticalScale;
	
	private String rewardColorHex;
	private String textColorHex;
	private String linkColorHex;

	private GradientDrawable rewardBackGD;
	private GradientDrawable blueBackGD;
	private GradientDrawable hotBackGD;

    private AdStrings settings = null;
	
    /**
     * Holds weak references to the views returned by getView. One reference is added per call, so
     * a reused row appears once for every time it was bound.
     */
    private List viewRefs;
    
	public RewardListAdapter(Context context, int listWidth, List items, AdStrings settings) {
		viewRefs = new ArrayList();
		this.context = context;
		this.items = items;
		this.settings = settings;
		
		horizontalScale = DisplayUtils.getWidthScale();
		verticalScale = DisplayUtils.getHeightScale();

		if(AdPOPcornStyler.themeStyle.rewardThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_REWARD_THEME) {
			this.rewardColorHex = String.format("#%08x", AdPOPcornStyler.themeStyle.rewardThemeColor);
		}else {
			this.rewardColorHex = "#ffeb4f23";
		}
		if(AdPOPcornStyler.themeStyle.textThemeColor != AdPOPcornStyler.themeStyle.DEFAULT_TEXT_THEME) {
			this.textColorHex = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
			this.linkColorHex = String.format("#%08x", AdPOPcornStyler.themeStyle.textThemeColor);
			// The link colour starts as the theme colour, and a leading "#ff" alpha then becomes
			// "#00"; for example, "#ff112233" becomes "#00112233". Since '#' only occurs first, at
			// most one replacement happens.
			if(linkColorHex.contains("#ff")) {
				linkColorHex = linkColorHex.replace("#ff", "#00");
			}
		}else {
			this.textColorHex = "#ff262626";
			// The default link colour has six digits and no alpha byte, unlike the eight-digit
			// text colour above.
			this.linkColorHex = "#262626";
		}
		rewardBackGD = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {Color.WHITE, Color.WHITE});
		rewardBackGD.setShape(GradientDrawable.RECTANGLE);
		rewardBackGD.setCornerRadius(5);
		rewardBackGD.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		rewardBackGD.setStroke(2, Color.parseColor(rewardColorHex));
		
		blueBackGD = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {Color.WHITE, Color.WHITE});
		blueBackGD.setShape(GradientDrawable.RECTANGLE);
		blueBackGD.setCornerRadius(5);
		blueBackGD.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		blueBackGD.setStroke(2, Color.parseColor("#007aff"));
		
		// This is the corner radius in pixels from the width scale; for example, 8 at 1.5 gives
		// 12. The array below gives each of the four corners that same x and y radius.
		int px = (int)(1 * 8 * horizontalScale);
		// A solid dark fill with no stroke; getView uses it as the reward label's background.
		hotBackGD = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {0xFF545757, 0xFF545757});
		hotBackGD.setShape(GradientDrawable.RECTANGLE);
		hotBackGD.setCornerRadii(new float[]{px,px,px,px,px,px,px,px});
		hotBackGD.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}
	
	private void styleText(TextView view, String text, int size, int width, int color, 
			Typeface tf, int style, boolean singleLine, TruncateAt truncate, boolean getMeasure) {
		
		view.setText(text);
		view.setTextSize(0, (int)(size * verticalScale));
		
		// A width of 0 leaves the view's maximum width as it was.
		if(width != 0)
			view.setMaxWidth(width);
		
		view.setTextColor(color);
		
		if(tf == null) {
			view.setTypeface(Typeface.DEFAULT, style);
		}else {
			view.setTypeface(tf, style);
		}
		
		view.setSingleLine(singleLine);
		view.setEllipsize(truncate);
		
		// The fake-bold flag is only OR-ed in and never cleared. Each caller passes the same value
		// for a given child on every bind.
		if(getMeasure) {
			view.setPaintFlags(view.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		}
	}
	
	public void recycle() {
		try {
			if(viewRefs != null) {
				// The recycle call sits in the loop's update clause, so it runs once per element
				// after next(). For a view the collector has already freed, get() returns null,
				// and that null is passed on.
				for(Iterator i = viewRefs.iterator(); i.hasNext(); RecycleUtils.recursiveRecycle((View)((WeakReference) i.next()).get()));
				viewRefs.clear();
				// After this line a second recycle call skips the loop because of the null check,
				// but any later getView fails on viewRefs.add.
				viewRefs = null;
			}
		}catch(Exception e) {
			
		}
	}
	
	public void setItems(List list) {
		// This only swaps the reference and notifies nothing, so callers must call
		// notifyDataSetChanged for the list to redraw.
		this.items = list;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
		RewardItem rewardItem = (RewardItem)items.get(position);
		String imagePath = rewardItem.getImagePath();
		String title = rewardItem.getTitle();
		String description = rewardItem.getDescription();
		String limitTime = rewardItem.getLimitTime();
		int isBadgeActive = rewardItem.getBadgeType();
		boolean isRewardActive = rewardItem.isRewardActive();
		int linkType = rewardItem.getLinkType();
		String linkTypeValue = rewardItem.getLinkValue();
		int periodType = rewardItem.getPeriodType();
		
		OfferListViewHolder holder = null;
		
		if(convertView == null) {
			holder = new OfferListViewHolder();
			convertView = ItemView.create(context);
			
			// Ids 0 to 9 must match those assigned inside ItemView.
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
			// position is recorded only when the row is created; it is not refreshed when the row
			// is reused.
			holder.position = position;
			convertView.setTag(holder);
		}else {
			holder = (OfferListViewHolder)convertView.getTag();
		}

		// Every bound child is reset from the item below, because a recycled row still carries the
		// previous item's values.
		holder.contentLayout.setBackgroundColor(Color.WHITE);
		
		// badge type: 0 = none, 1 = new, otherwise hot
		if(isBadgeActive == 0) {
			// A new LayoutParams on each bind clears any top margin left from a badged item. Both
			// sides use the width scale so the icon stays square; for example, 128 at 1.5 gives
			// 192, with an 18-pixel left margin.
			FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams((int)(128 * horizontalScale), (int)(128 * horizontalScale));
			iconParams.leftMargin = (int)(12 * horizontalScale);
			holder.iconImage.setLayoutParams(iconParams);
			// INVISIBLE keeps the badge's space in the layout, unlike GONE.
			holder.badgeImage.setVisibility(View.INVISIBLE);
		}else {
			FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams((int)(128 * horizontalScale), (int)(128 * horizontalScale));
			iconParams.leftMargin = (int)(12 * horizontalScale);
			// Badged items shift the icon down by 6 scaled pixels.
			iconParams.topMargin = (int)(6 * verticalScale);
			
			holder.iconImage.setLayoutParams(iconParams);
			holder.badgeImage.setVisibility(View.VISIBLE);
			
			if(isBadgeActive == 1) {
				holder.badgeImage.setImageBitmap(BitmapLoader.loadBitmap(context,"igaworks/adpopcorn/res/ic_new.png", 0, 0, false));
			}else {
				holder.badgeImage.setImageBitmap(BitmapLoader.loadBitmap(context,"igaworks/adpopcorn/res/ic_hot.png", 0, 0, false));
			}
		}
		
		if(isRewardActive) {
			holder.rewardLabel.setVisibility(View.VISIBLE);
			
			styleText(holder.rewardLabel, settings.rewardActiveLabel, 18, 0, Color.parseColor("#ffffff"), 
					null, Typeface.NORMAL, false, TruncateAt.END, true);
			
			holder.rewardLabel.setBackgroundDrawable(hotBackGD);
		}else {
			// GONE removes the label from layout so that it takes no space.
			holder.rewardLabel.setVisibility(View.GONE);
		}
		
		styleText(holder.titleText, title, 32, 0, Color.parseColor(this.textColorHex), 
				null, Typeface.NORMAL, true, TruncateAt.END, true);
		styleText(holder.descriptionText, description, 24, 0, Color.parseColor("#444848"), 
				null, Typeface.NORMAL, true, TruncateAt.END, false);
		
		if(linkType == 1) {
			// Calling styleText with empty text only applies size, colour and truncation; the HTML
			// text is set on the next line.
			styleText(holder.linkText, "", 24, 0, Color.parseColor(rewardColorHex), 
					null, Typeface.NORMAL, true, TruncateAt.END, false);
			// With the default colour this builds label + " <font color=#262626>" + value +
			// "</font>", so only the value is drawn in the link colour. The value is parsed as
			// HTML along with the rest.
			holder.linkText.setText(Html.fromHtml(settings.packageLinkLabel + " " + 
							"<font color=" + linkColorHex + ">" + linkTypeValue + "</font>"));
		}else if(linkType == 2){
			styleText(holder.linkText, "", 24, 0, Color.parseColor(rewardColorHex), 
					null, Typeface.NORMAL, true, TruncateAt.END, false);
			holder.linkText.setText(Html.fromHtml(settings.webLinkLabel + " " + 
							"<font color=" + linkColorHex + ">" + linkTypeValue + "</font>"));
		}else {
			// Other link types clear the text but keep whatever style the row already had.
			holder.linkText.setText("");
		}
		
		// singleLine is false here so that the "\n" below splits the label and the limit time over
		// two lines.
		styleText(holder.periodText, "", 24, 0, Color.parseColor(rewardColorHex), 
				null, Typeface.NORMAL, false, TruncateAt.END, true);
		
		// 0 is one-time, 1 daily, 2 weekly and 3 monthly; any other value falls back to the
		// one-time label.
		if(periodType == 0) {
			holder.periodText.setText(settings.oneTimeRewardLabel + "\n" + limitTime);
		}else if(periodType == 1) {
			holder.periodText.setText(settings.dailyRewardLabel + "\n" 
						+ limitTime);
		}else if(periodType == 2) {
			holder.periodText.setText(settings.weeklyRewardLabel + "\n"
						+ limitTime);
		}else if(periodType == 3) {
			holder.periodText.setText(settings.monthlyRewardLabel + "\n" 
						+ limitTime);
		}else {
			holder.periodText.setText(settings.oneTimeRewardLabel + "\n" + limitTime);
		}
		
		// The icon is requested at the same 128-pixel scaled square as its layout params.
		ImageLoader.loadImage(imagePath, holder.iconImage, (int)(128 * horizontalScale), (int)(128 * horizontalScale), false);
		// The reference is added for reused rows too, which lets recycle reach every view that was
		// shown.
		viewRefs.add(new WeakReference(convertView));
		
		return convertView;
	}

}
