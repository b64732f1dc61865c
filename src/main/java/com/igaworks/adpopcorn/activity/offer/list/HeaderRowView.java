/*
 * Builds a fixed header row for a list: a white vertical box holding a horizontal row, then a 2-px
 * grey rule below it, plus a 1-px grey line pinned over the right edge. The row has a weighted
 * title text on the left and a fixed-size red-orange reward text on the right. Neither text is
 * filled here; the two views only get ids 0 and 1. The static create method wraps the constructor
 * and attaches list-item layout params.
 */
package com.igaworks.adpopcorn.activity.offer.list;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.AdStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.model.OfferInfo;

public class HeaderRowView extends FrameLayout
{
	public static HeaderRowView create(Context context, OfferInfo mOfferInfo, AdStrings settings)
	{
		HeaderRowView view = new HeaderRowView(context, mOfferInfo, settings);
		
		// Rows placed in a ListView carry AbsListView.LayoutParams, the type that list expects for
		// its children.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
		
		return view;
	}
	
	public HeaderRowView(Context context, OfferInfo mOfferInfo, AdStrings settings)
	{
		super(context);

		// Every size below is a fixed number times one of these scales; at a width scale of 1.5
		// the 640-wide box becomes 960 px and the 26 side padding 39 px.
		double scaleX = DisplayUtils.getWidthScale();
		double scaleY = DisplayUtils.getHeightScale();
		
		LinearLayout layout = new LinearLayout(context);
		// The 102 height is the 100-unit row plus the 2-px divider; the divider is not scaled, so
		// the sum is exact only at a height scale of 1.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)(scaleX * 640), (int)(scaleY * 102));
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.parseColor("#ffffff"));
		layout.setLayoutParams(layoutParams);
		
		LinearLayout mainLayout = new LinearLayout(context);
		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int)(scaleY * 100));
		mainLayout.setGravity(Gravity.CENTER_VERTICAL);
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		mainLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		mainLayout.setLayoutParams(mainLayoutParams);
		mainLayout.setPadding((int)(scaleX * 26), 0, (int)(scaleX * 26), 0);
		
		TextView titleView = new TextView(context);
		// Zero width with weight 1 gives the title all width left after the padding and the
		// 142-unit reward box.
		titleView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1f));
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setId(0);
		
		TextView rewardView = new TextView(context);
		rewardView.setLayoutParams(new LinearLayout.LayoutParams((int)(scaleX * 142), (int)(64 * scaleY)));
		rewardView.setTextColor(Color.parseColor("#ea3a08"));
		rewardView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(26 * scaleY));
		rewardView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		rewardView.setId(1);
		
		mainLayout.addView(titleView);
		mainLayout.addView(rewardView);
		
		layout.addView(mainLayout);
		
		ImageView dividerView = new ImageView(context);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
		dividerView.setLayoutParams(dividerParams);
		dividerView.setBackgroundColor(Color.parseColor("#cbcbcb"));
		
		layout.addView(dividerView);
		
		this.addView(layout);
		
		ImageView verticalDividerView = new ImageView(this.getContext());
		// Added after the content, so FrameLayout draws this line on top; its 160-unit height
		// matches the offer item rows rather than this 102-unit header.
		FrameLayout.LayoutParams mViewMarginParams = new FrameLayout.LayoutParams(1, (int)(scaleY * 160));
		mViewMarginParams.gravity = Gravity.RIGHT;
		verticalDividerView.setLayoutParams(mViewMarginParams);
		verticalDividerView.setBackgroundColor(Color.parseColor("#cbcbcb"));
		
		this.addView(verticalDividerView);
	}
}
