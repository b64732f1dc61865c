package com.igaworks.adpopcorn.activity.offer.list.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of a campaign row (ItemFrameView), kept as the row's tag.
 */
public class OfferViewHolder {
	/**
	 * No constructor: whoever builds the row fills these fields.
	 */
	public LinearLayout baseLayout;
	public LinearLayout rootLayout;
	public ImageView thumbnail;
	public ImageView overlayIcon;
	public LinearLayout infoLayout;
	public TextView titleText;
	public TextView conditionText;
	public LinearLayout pointArea;
	public TextView pointText;
	public LinearLayout completeLayout;
	public View view;
	public int position;
}
