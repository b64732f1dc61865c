/*
 * Builds a white list header: a vertical container sized from the DisplayUtils scale factors holds
 * a horizontal row with a text view that fills the spare width and a fixed-size text view,
 * followed by a thin gray rule. The two text views get ids 0 and 1 but no text or click handling
 * here, so code that shows this header has to find them by id and fill them in. create wraps the
 * constructor and attaches list layout params.
 */
package com.igaworks.adpopcorn.activity.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.AdStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.model.OfferInfo;

public class HeaderRowView extends LinearLayout {
	public HeaderRowView(Context context, OfferInfo item, AdStrings settings) {
		super(context);
		
		// The context is cast to Activity, so passing any other Context throws ClassCastException
		// here, before any view is built.
		DisplayUtils.init((Activity) context);
		
		double widthRate = DisplayUtils.getWidthScale();
		double heightRate = DisplayUtils.getHeightScale();
		
		//header layout
		LinearLayout headerLayout = new LinearLayout(context);
		// Header height is 102 scaled pixels, which is 100 for the row below plus the unscaled
		// 2-pixel rule. At heightRate 1.5 this gives 153 against 150 + 2, so truncation can make
		// the parts differ from the whole by a pixel.
		LinearLayout.LayoutParams headerLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(102 * heightRate));
		headerLayout.setGravity(Gravity.CENTER_VERTICAL);
		headerLayout.setOrientation(VERTICAL);
		headerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		headerLayout.setLayoutParams(headerLayoutParam);
		
		//point layout
		LinearLayout pointLayout = new LinearLayout(context);
		LinearLayout.LayoutParams pointLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(100 * heightRate));
		pointLayout.setGravity(Gravity.CENTER_VERTICAL);
		pointLayout.setOrientation(HORIZONTAL);
		pointLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		pointLayout.setLayoutParams(pointLayoutParam);
		pointLayout.setPadding((int)(26 * widthRate), 0, (int)(26 * widthRate), 0);
		
		//point
		TextView pointTxt = new TextView(context);
		// Width 0 with weight 1 makes this view take all the width that the fixed-size view beside
		// it leaves over.
		pointTxt.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		pointTxt.setGravity(Gravity.CENTER_VERTICAL);
		pointTxt.setId(0);
		
		TextView couponButton = new TextView(context);
		couponButton.setLayoutParams(new LinearLayout.LayoutParams((int)(142 * widthRate), (int)(64 * heightRate)));
		couponButton.setTextColor(Color.parseColor("#ea3a08"));
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in raw pixels already scaled by
		// heightRate; for example, 26 at 1.5 gives 39 px.
		couponButton.setTextSize(0, (int)(26 * heightRate));
		couponButton.setGravity(Gravity.CENTER);
		couponButton.setId(1);
		
		pointLayout.addView(pointTxt);
		pointLayout.addView(couponButton);
		
		headerLayout.addView(pointLayout);
		
		ImageView bottomLine = new ImageView(context);
		bottomLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
		bottomLine.setBackgroundColor(Color.parseColor("#cdcdcd"));
		
		headerLayout.addView(bottomLine);
		
		this.addView(headerLayout);
	}
	
	public static HeaderRowView create(Context context, OfferInfo info, AdStrings settings) {
		HeaderRowView headerRowView = new HeaderRowView(context, info, settings);
		// AbsListView.LayoutParams is the params type list views use for their rows, so the
		// returned view can be handed to a list as is.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		headerRowView.setLayoutParams(layoutParams);
		
		return headerRowView;
	}
}
