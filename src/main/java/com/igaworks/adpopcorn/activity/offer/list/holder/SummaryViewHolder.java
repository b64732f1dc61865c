package com.igaworks.adpopcorn.activity.offer.list.holder;

import android.view.View;
import android.widget.TextView;

/**
 * The views of a summary row (HeaderRowView), kept as the row's tag.
 */
public class SummaryViewHolder {
	public TextView titleText;
	public TextView descriptionText;
	/**
	 * Plain fields with no constructor; the row builder fills them.
	 */
	public View view;
	public int position;
}
