package com.igaworks.adpopcorn.activity.ui.list.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of an offer row (PointItemView, OfferItemView), kept as the row's tag.
 */
public class ItemHolder {
	/**
	 * Plain fields with no constructor; whoever builds the row fills them.
	 */
	public LinearLayout contentLayout;
	public TextView titleText;
	public TextView tagText;
	public TextView pointText;
	public TextView questionButton;
	public View view;
	public int position;
}
