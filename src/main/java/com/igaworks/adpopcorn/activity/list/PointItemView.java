/*
 * Builds one list row for a point offer: a vertical container 160 scaled pixels tall holds a
 * 158-pixel horizontal content area and a 2-pixel gray rule. The content area holds a weighted
 * column of three single-line text views and a fixed-size text view on the right. Each inner view
 * gets an id from 0 to 5 but no text, colour or data. PointListAdapter.getView looks up ids 0, 2,
 * 3, 4 and 5 and styles those views on every bind, so the ids here and there must change together.
 */
package com.igaworks.adpopcorn.activity.list;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.AdStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.model.OfferItem;

public class PointItemView extends LinearLayout {
	/**
	 * Field initialisers run before the constructor body, so these hold whatever DisplayUtils
	 * reports when the object is created. This class never calls DisplayUtils.init itself.
	 */
	private double widthRate = DisplayUtils.getWidthScale();
	private double heightRate = DisplayUtils.getHeightScale();
	
	public PointItemView(Context context, OfferItem items, AdStrings settings) {
		super(context);
		LinearLayout totalLayout = new LinearLayout(context);
		// 160 is the 158 of the content area below plus the unscaled 2-pixel rule when heightRate
		// is 1; at other scales truncation can leave a pixel of slack.
		LinearLayout.LayoutParams totalLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(160 * heightRate));
		totalLayout.setLayoutParams(totalLayoutParams);
		totalLayout.setOrientation(VERTICAL);
		
		//contentLayout
		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(158 * heightRate)));
		contentLayout.setOrientation(HORIZONTAL);
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Id 0 works with findViewById because View.NO_ID is -1; the adapter paints this layout's
		// background through this id.
		contentLayout.setId(0);
		contentLayout.setPadding((int)(26 * widthRate), 0, (int)(26 * widthRate), 0);
		
		//productLayout
		LinearLayout productLayout = new LinearLayout(context);
		productLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		productLayout.setOrientation(VERTICAL);
		productLayout.setGravity(Gravity.CENTER_VERTICAL);
		productLayout.setId(1);
		
		//appName
		TextView contentTitle = new TextView(context);
		LinearLayout.LayoutParams contentTitleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The 6-pixel scaled gaps under the title and the tag space out the three stacked lines;
		// the last line has no gap.
		contentTitleParams.bottomMargin = (int)(6 * heightRate);
		contentTitle.setLayoutParams(contentTitleParams);
		contentTitle.setId(2);
		contentTitle.setSingleLine();
		
		productLayout.addView(contentTitle);
		
		//appTag
		TextView contentTag = new TextView(context);
		LinearLayout.LayoutParams contentTagParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentTagParams.bottomMargin = (int)(6 * heightRate);
		contentTag.setLayoutParams(contentTagParams);
		contentTag.setId(3);
		contentTag.setSingleLine();
		
		productLayout.addView(contentTag);
		
		//appPoint
		TextView contentPoint = new TextView(context);
		contentPoint.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		contentPoint.setId(4);
		contentPoint.setSingleLine();
		
		productLayout.addView(contentPoint);
		
		//question
		TextView question = new TextView(context);
		// The size is a fixed 142 by 64 scaled pixels with a 12-pixel left gap from the text
		// column; at widthRate 1.5 that is 213 wide with an 18-pixel gap.
		LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams((int)(142 * widthRate), (int)(64 * heightRate));
		questionParams.leftMargin = (int)(12 * widthRate);
		question.setLayoutParams(questionParams);
		question.setId(5);
		question.setGravity(Gravity.CENTER);
		question.setPadding(0, 0, 0, 0);
		
		contentLayout.addView(productLayout);
		contentLayout.addView(question);
		
		totalLayout.addView(contentLayout);
		
		ImageView horizontalLine = new ImageView(context);
		horizontalLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
		horizontalLine.setBackgroundColor(Color.parseColor("#cdcdcd"));
		
		totalLayout.addView(horizontalLine);
		
		this.addView(totalLayout);
	}
	
	public static PointItemView create(Context context, OfferItem items, AdStrings settings) {
		PointItemView pointItemView = new PointItemView(context, items, settings);
		// Row params use AbsListView.LayoutParams, the type list views expect for their children.
		pointItemView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return pointItemView;
	}
}
