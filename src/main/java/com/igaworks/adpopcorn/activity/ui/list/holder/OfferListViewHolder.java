package com.igaworks.adpopcorn.activity.ui.list.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of a reward row (ItemView), kept as the row's tag.
 */
public class OfferListViewHolder {
	/**
	 * No constructor or defaults: every view here is null until the row builder sets it.
	 */
	public LinearLayout contentLayout;
	public ImageView iconImage;
	public ImageView badgeImage;
	public LinearLayout textLayout;
	public TextView titleText;
	public TextView descriptionText;
	public TextView linkText;
	public LinearLayout labelLayout;
	public TextView rewardLabel;
	public TextView periodText;
	public View view;
	public int position;
}
