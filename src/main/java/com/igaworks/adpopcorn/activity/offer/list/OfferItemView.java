/*
 * Builds one offer row for a ListView out of plain views: a horizontal row with a vertical text
 * column (title, description, reward) taking the free width and a fixed-size action box on the
 * right, then a 2-px grey rule below and a 1-px grey line over the right edge. Children get ids 0
 * to 5 so an adapter can find them; OfferAdapter reads 0, 2, 3, 4 and 5 and sets all text and
 * colours, as this view sets none. The static create method wraps the constructor and adds
 * list-item layout params.
 */
package com.igaworks.adpopcorn.activity.offer.list;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.AdStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.model.OfferItem;

public class OfferItemView extends FrameLayout
{
	/**
	 * Read once in the constructor; every size is a fixed number times one of these, so 640 at a
	 * width scale of 1.5 gives 960 px.
	 */
	private double widthScale = 0;
	private double heightScale = 0;
	
	public static OfferItemView create(Context context, OfferItem mOfferItem, AdStrings settings)
	{
		OfferItemView view = new OfferItemView(context, mOfferItem, settings);
		
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
		
		return view;
	}
	
	public OfferItemView(Context context, OfferItem mOfferItem, AdStrings settings)
	{
		super(context);
		
		this.widthScale = DisplayUtils.getWidthScale();
		this.heightScale = DisplayUtils.getHeightScale();
		
		LinearLayout layout = new LinearLayout(context);
		// The 158-unit row plus the unscaled 2-px divider fill these 160 units exactly only at a
		// height scale of 1.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)(640 * this.widthScale), (int) (160 * this.heightScale));
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout mainLayout = new LinearLayout(context);
		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(158 * this.heightScale));
		mainLayout.setLayoutParams(mainLayoutParams);
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		mainLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Id 0 marks the whole horizontal row; OfferAdapter caches it as its content layout and
		// paints it white.
		mainLayout.setId(0);
		mainLayout.setPadding((int)(26 * this.widthScale), 0, (int)(26 * this.widthScale), 0);

		LinearLayout contentLayout = new LinearLayout(context);
		// Zero width with weight 1 gives the text column all width left after the side padding and
		// the 142-unit action box with its 12-unit margin.
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentLayout.setId(1);
		
		TextView titleView = new TextView(context);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.bottomMargin = (int)(6 * this.heightScale);
		titleView.setLayoutParams(mLayoutParams);
		titleView.setId(2);
		titleView.setSingleLine();
		contentLayout.addView(titleView);
		
		TextView descriptionView = new TextView(context);
		mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 6-unit bottom margins on title and description space the three lines; the reward
		// line has none.
		mLayoutParams.bottomMargin = (int)(6 * this.heightScale);
		descriptionView.setLayoutParams(mLayoutParams);
		descriptionView.setId(3);
		descriptionView.setSingleLine();
		contentLayout.addView(descriptionView);
		
		TextView rewardView = new TextView(context);
		rewardView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		rewardView.setId(4);
		rewardView.setSingleLine();
		contentLayout.addView(rewardView);
		
		mainLayout.addView(contentLayout);
		
		TextView rightActionView = new TextView(context);
		// 142 by 64 units, for example 213 by 96 px at scales of 1.5, with text centred both ways.
		mLayoutParams = new LinearLayout.LayoutParams((int)(142 * this.widthScale), (int)(64 * this.heightScale));
		mLayoutParams.leftMargin = (int)(12 * this.widthScale);
		rightActionView.setLayoutParams(mLayoutParams);
		rightActionView.setId(5);
		rightActionView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		rightActionView.setPadding(0, 0, 0, 0);
				
		mainLayout.addView(rightActionView);
		
		layout.addView(mainLayout);
		
		ImageView dividerView = new ImageView(context);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
		dividerView.setLayoutParams(dividerParams);
		dividerView.setBackgroundColor(Color.parseColor("#cbcbcb"));
		
		layout.addView(dividerView);
		
		this.addView(layout);
		
		// Added after the content so FrameLayout draws it on top; right gravity pins it to the
		// right edge at the full 160-unit row height.
		ImageView verticalDividerView = new ImageView(this.getContext());
		FrameLayout.LayoutParams mViewMarginParams = new FrameLayout.LayoutParams(1, (int)(this.heightScale * 160));
		mViewMarginParams.gravity = Gravity.RIGHT;
		verticalDividerView.setLayoutParams(mViewMarginParams);
		verticalDividerView.setBackgroundColor(Color.parseColor("#cbcbcb"));
		
		this.addView(verticalDividerView);
		
	}
}
