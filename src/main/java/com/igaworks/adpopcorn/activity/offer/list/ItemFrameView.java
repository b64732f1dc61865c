/*
 * Builds the offer row that ItemAdapter fills. It is a FrameLayout stacking three layers: a
 * vertical base, an overlay of the same size that starts hidden, and a 1-pixel grey line on the
 * right edge. The base holds the row and a 2-pixel grey bottom line. The row has a square
 * thumbnail with a centred overlay icon, a weighted column with name and condition texts, and a
 * fixed-width point area. Sizes are design numbers times scale factors fetched in the constructor,
 * and children carry ids 0 to 8 and 10, which ItemAdapter looks up.
 */
package com.igaworks.adpopcorn.activity.offer.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.DisplayUtils;

/**
 * 일반 오퍼 어뎁터에 사용되는 오퍼 아이템 템플릿 뷰
 */
public class ItemFrameView extends FrameLayout {

	private Context context;
	private double widthScale, heightScale;

	public ItemFrameView(Context context) {
		super(context);
		this.context = context;
		// The cast requires an Activity and throws ClassCastException for any other Context. init
		// runs before the scale getters below.
		DisplayUtils.init((Activity) this.context);

		this.widthScale = DisplayUtils.getWidthScale();
		this.heightScale = DisplayUtils.getHeightScale();

		LinearLayout base = new LinearLayout(this.context);
		// The base has a fixed size of 640 by 160 units rather than filling its parent. The same
		// params object is later given to completeLayout, so changing its fields resizes both
		// views.
		LayoutParams layoutParams = new LayoutParams((int) (640 * widthScale), (int) (160 * heightScale));
		base.setLayoutParams(layoutParams);
		base.setOrientation(LinearLayout.VERTICAL);
		// Id 10 lets the adapter reach the base separately from the inner row, which has id 0.
		base.setId(10);

		/* --------------------------------------------------------------------
		 * 	최상단 아이템 Layout 
		 * -------------------------------------------------------------------- */
		LinearLayout rootLayout = new LinearLayout(this.context);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (158 * heightScale)));
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		rootLayout.setGravity(Gravity.CENTER_VERTICAL);
		rootLayout.setId(0);
		// Only left padding is set here; the spacing on the right comes from the point area's
		// 26-unit right margin.
		rootLayout.setPadding((int) (26 * widthScale), 0, 0, 0);

		/* --------------------------------------------------------------------
		 * 	Left Main thumbImg Layout 
		 * -------------------------------------------------------------------- */
		FrameLayout thumbFrame = new FrameLayout(this.context);
		LinearLayout.LayoutParams thumbFrameParams = new LinearLayout.LayoutParams((int) (128 * widthScale), (int) (128 * widthScale));
		thumbFrameParams.rightMargin = (int) (12 * widthScale);
		thumbFrame.setLayoutParams(thumbFrameParams);

		ImageView thumbnailImage = new ImageView(this.context);
		thumbnailImage.setLayoutParams(new FrameLayout.LayoutParams((int) (128 * widthScale), (int) (128 * widthScale)));
		thumbnailImage.setId(1);
		thumbFrame.addView(thumbnailImage);
		ImageView isAdult = new ImageView(this.context);
		FrameLayout.LayoutParams layout2 = new FrameLayout.LayoutParams((int) (74 * widthScale), (int) (74 * widthScale));
		// The 74-unit icon is centred in the 128-unit frame, leaving 27 units on each side at
		// scale 1.
		layout2.gravity = Gravity.CENTER;
		isAdult.setLayoutParams(layout2);
		isAdult.setId(2);
		thumbFrame.addView(isAdult);
		rootLayout.addView(thumbFrame);

		/* --------------------------------------------------------------------
		 * 	중앙 cont Layout 
		 * -------------------------------------------------------------------- */
		LinearLayout infoLayout = new LinearLayout(this.context);
		// Weight 1 gives the text column the width between the thumbnail and the point area.
		infoLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1));
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		infoLayout.setGravity(Gravity.CENTER_VERTICAL);
		infoLayout.setId(3);

		/** 
		 * cont Header 
		 */
		TextView offerName = new TextView(this.context);
		LinearLayout.LayoutParams offset = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 8-unit bottom margin separates the offer name from the condition text.
		offset.bottomMargin = (int) (8 * heightScale);
		offerName.setLayoutParams(offset);
		offerName.setId(4);
		offerName.setSingleLine();
		offerName.setTextScaleX(0.9f);
		infoLayout.addView(offerName);

		/** 
		 * cont Body 
		 */
		TextView conditionText = new TextView(this.context);
		conditionText.setLayoutParams(new LinearLayout.LayoutParams(-1, LayoutParams.WRAP_CONTENT));
		conditionText.setId(5);
		conditionText.setTextScaleX(0.9f);
		conditionText.setSingleLine();
		infoLayout.addView(conditionText);

		rootLayout.addView(infoLayout);

		/* --------------------------------------------------------------------
		 *  Right 포인트 Area(width: 142px)
		 * -------------------------------------------------------------------- */
		LinearLayout pointArea = new LinearLayout(this.context);
		// The point area takes 142 units plus 12 on the left and 26 on the right, so 180 units of
		// the row's width at scale 1.
		LinearLayout.LayoutParams pointAreaParams = new LinearLayout.LayoutParams((int) (142 * widthScale), LayoutParams.WRAP_CONTENT);
		pointAreaParams.leftMargin = (int) (12 * widthScale);
		pointAreaParams.rightMargin = (int) (26 * widthScale);
		pointArea.setLayoutParams(pointAreaParams);
		pointArea.setOrientation(LinearLayout.VERTICAL);

		pointArea.setGravity(Gravity.CENTER_VERTICAL);
		pointArea.setId(6);

		TextView pointText = new TextView(this.context);
		// The point text's height is scaled by widthScale, not heightScale.
		pointText.setLayoutParams(new LinearLayout.LayoutParams((int) (142 * widthScale), (int) (64 * widthScale)));
		pointText.setId(7);
		pointText.setGravity(Gravity.CENTER);
		pointArea.addView(pointText);

		rootLayout.addView(pointArea);
		base.addView(rootLayout);

		// ::: 아랫쪽 컬러라인(두께 : 2px)
		ImageView imageView = new ImageView(this.context);
		// The bottom line is 2 raw pixels, which fits the 160 minus 158 unit gap at scale 1.
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2));
		imageView.setBackgroundColor(Color.parseColor("#cbcbcb"));
		base.addView(imageView);
		addView(base);

		LinearLayout completeLayout = new LinearLayout(this.context);		
		completeLayout.setLayoutParams(layoutParams);
		completeLayout.setId(8);
		completeLayout.setVisibility(View.GONE);
		// Added after the base, so the FrameLayout draws it on top of the row. It stays GONE until
		// the adapter shows it for a completed offer.
		addView(completeLayout);

		//side Line
		ImageView sLineView = new ImageView(this.context);
		FrameLayout.LayoutParams sParam = new FrameLayout.LayoutParams(1, (int) (160 * heightScale));
		// The line is 1 raw pixel wide and 160 units tall, and right gravity pins it to the
		// frame's right edge.
		sParam.gravity = Gravity.RIGHT;
		sLineView.setLayoutParams(sParam);
		sLineView.setBackgroundColor(Color.parseColor("#cbcbcb"));
		addView(sLineView);
	}

	public static ItemFrameView create(Context context,boolean bStyleFlag) {
		ItemFrameView itemView = new ItemFrameView(context);
		// true gives AbsListView params for use as a ListView row, which is how ItemAdapter calls
		// it. false gives full-width LinearLayout params 160 units tall for placement inside a
		// LinearLayout.
		if(bStyleFlag){
			itemView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}else{
			itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (160 * DisplayUtils.getHeightScale())));
		}


		return itemView;
	}

}
