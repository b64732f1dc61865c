/*
 * Builds one list row entirely in code. The row is a vertical base holding a horizontal row and a
 * 2-pixel grey divider under it. The row has a thumbnail frame with a state icon laid over it,
 * then a weighted info column. That column has a title and reward words on top, and a label,
 * sub-label and reward text below. Every fixed size is multiplied by scale factors read once from
 * DisplayUtils in the constructor. Inner views get small integer ids from 0 to 9, so code that
 * fills the row can find them with findViewById, and the static create method adds list-view
 * layout params.
 */
package com.igaworks.adpopcorn.activity.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.DisplayUtils;

public class ItemView extends LinearLayout {

	private Context context;
	/**
	 * Copied once per row. Every size below is an int-truncated product of a design number and one
	 * of these, so with heightScale 1.5 the 160-unit base becomes 240 pixels.
	 */
	private double widthScale, heightScale;

	public ItemView(Context context) {
		super(context);
		this.context = context;
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException here, before any view is built. DisplayUtils is initialised before
		// the scale getters on the next lines are read.
		DisplayUtils.init((Activity) this.context);

		this.widthScale = DisplayUtils.getWidthScale();
		this.heightScale = DisplayUtils.getHeightScale();

		LinearLayout base = new LinearLayout(this.context);
		// The base is 160 units tall and the row below is 158. At scale 1.0 the 2-unit gap exactly
		// fits the 2-pixel divider. At other scales the gap is 2 times the scale while the divider
		// stays 2 pixels.
		base.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int) (160 * heightScale)));
		base.setOrientation(LinearLayout.VERTICAL);

		LinearLayout rootLayout = new LinearLayout(this.context);
		rootLayout.setLayoutParams(new LayoutParams(-1, (int) (158 * heightScale)));
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		rootLayout.setGravity(Gravity.CENTER_VERTICAL);
		// These ids are unique only within one row. Every row in a list reuses 0 to 9, so lookups
		// must be made on the row view itself.
		rootLayout.setId(0);
		// From API level 11 the left padding is 14 units instead of 26. The right padding is 26 in
		// both branches.
		if (Build.VERSION.SDK_INT >= 11) {
			rootLayout.setPadding((int) (14 * widthScale), 0, (int) (26 * widthScale), 0);
		} else {
			rootLayout.setPadding((int) (26 * widthScale), 0, (int) (26 * widthScale), 0);
		}

		FrameLayout thumbFrame = new FrameLayout(this.context);
		LinearLayout.LayoutParams thumbFrameLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		thumbFrameLayoutParams.rightMargin = (int) (12 * widthScale);
		thumbFrame.setLayoutParams(thumbFrameLayoutParams);
		{
			ImageView thumb = new ImageView(this.context);
			// Both sides are scaled by widthScale, so the thumbnail stays square even when the
			// width and height scales differ. The margins shift it 18 units right and 6 units down
			// inside the frame.
			FrameLayout.LayoutParams thumbLayoutParams = new FrameLayout.LayoutParams((int) (128 * widthScale), (int) (128 * widthScale));
			thumbLayoutParams.leftMargin = (int) (18 * widthScale);
			thumbLayoutParams.topMargin = (int) (6 * heightScale);
			thumb.setLayoutParams(thumbLayoutParams);
			thumb.setId(1);
			thumbFrame.addView(thumb);

			ImageView stateIcon = new ImageView(this.context);
			// With no gravity set, the icon sits at the frame's top-left corner, over the
			// thumbnail's margin area. FIT_XY stretches any image to exactly 56 by 40 units.
			stateIcon.setLayoutParams(new FrameLayout.LayoutParams((int) (56 * widthScale), (int) (40 * heightScale)));
			stateIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			stateIcon.setId(2);
			thumbFrame.addView(stateIcon);
		}
		rootLayout.addView(thumbFrame);

		LinearLayout infoLayout = new LinearLayout(this.context);
		// Width 0 with weight 1 gives this column all the width left after the thumbnail frame and
		// its 12-unit right margin.
		infoLayout.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1));
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		infoLayout.setGravity(Gravity.CENTER_VERTICAL);
		infoLayout.setId(3);
		{
			LinearLayout topInfoLayout = new LinearLayout(this.context);
			topInfoLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, LayoutParams.WRAP_CONTENT));
			topInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
			topInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
			{
				TextView title = new TextView(this.context);
				// Weight 1 lets the title take whatever width the wrap-content reward words leave.
				// The 0.9 text scale narrows the glyphs so more fits on the single line.
				title.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				title.setId(4);
				title.setSingleLine();
				title.setTextScaleX(0.9f);
				topInfoLayout.addView(title);

				TextView rewardWords = new TextView(this.context);
				rewardWords.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				// Id 8 is assigned before id 7 is. Ids here are labels, not positions in the tree.
				rewardWords.setId(8);
				rewardWords.setPadding((int) (8 * widthScale), (int) (4 * heightScale), (int) (8 * widthScale), (int) (4 * heightScale));
				rewardWords.setGravity(Gravity.RIGHT);
				topInfoLayout.addView(rewardWords);
			}
			infoLayout.addView(topInfoLayout);

			LinearLayout bottomInfoLayout = new LinearLayout(this.context);
			bottomInfoLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, LayoutParams.WRAP_CONTENT));
			bottomInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
			bottomInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
			{
				LinearLayout bottomImageLayout = new LinearLayout(this.context);
				bottomImageLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				bottomImageLayout.setOrientation(LinearLayout.VERTICAL);
				bottomImageLayout.setGravity(Gravity.CENTER_VERTICAL);
				{
					TextView label = new TextView(this.context);
					label.setLayoutParams(new LinearLayout.LayoutParams(-1, LayoutParams.WRAP_CONTENT));
					label.setId(5);
					label.setSingleLine();
					label.setTextScaleX(0.9f);
					bottomImageLayout.addView(label);

					TextView subLabel = new TextView(this.context);
					subLabel.setLayoutParams(new LinearLayout.LayoutParams(-1, LayoutParams.WRAP_CONTENT));
					subLabel.setId(6);
					subLabel.setSingleLine();
					bottomImageLayout.addView(subLabel);
				}
				bottomInfoLayout.addView(bottomImageLayout);

				LinearLayout rewardLayout = new LinearLayout(this.context);
				LinearLayout.LayoutParams rewardLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rewardLayoutParams.leftMargin = (int) (12 * widthScale);
				rewardLayout.setLayoutParams(rewardLayoutParams);
				rewardLayout.setOrientation(LinearLayout.VERTICAL);
				rewardLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				rewardLayout.setId(7);
				{
					TextView reward = new TextView(this.context);
					// The reward text has a fixed height of 64 scaled units and is right-aligned
					// within it.
					reward.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (64 * heightScale)));
					reward.setId(9);
					reward.setGravity(Gravity.RIGHT);
					rewardLayout.addView(reward);
				}
				bottomInfoLayout.addView(rewardLayout);
			}
			infoLayout.addView(bottomInfoLayout);
		}
		rootLayout.addView(infoLayout);
		base.addView(rootLayout);

		ImageView divider = new ImageView(this.context);
		// The divider height is 2 raw pixels, not scaled.
		divider.setLayoutParams(new LinearLayout.LayoutParams(-1, 2));
		divider.setBackgroundColor(Color.parseColor("#cdcdcd"));
		base.addView(divider);
		this.addView(base);
	}

	public static ItemView create(Context context) {
		ItemView itemView = new ItemView(context);
		// AbsListView.LayoutParams is the params type a ListView expects on adapter rows. Calling
		// the constructor directly leaves these params unset.
		itemView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		return itemView;
	}
}
