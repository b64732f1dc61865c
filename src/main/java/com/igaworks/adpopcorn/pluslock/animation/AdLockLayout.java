/*
 * Builds, entirely in code, a vertical overlay made of two strips. The top strip holds an image,
 * two single-line texts, a rating bar and a count; the bottom strip holds an icon-and-text button
 * and a corner image. Every size and margin is a base value multiplied by a width or height scale
 * read from ScreenUtil at construction, so the pixel sizes are fixed once. Children get numeric
 * ids 0 through 9 and no fields keep them, so the ids are the only way to reach them later; no
 * content is set here.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.pluslock.identity.ScreenUtil;

@SuppressLint("NewApi")
public class AdLockLayout extends LinearLayout {

	private Context context;
	private double widthScale;
	private double heightScale;
	
	public AdLockLayout(Context context) {
		super(context);
		
		this.context = context;
		// The cast requires an Activity, and any other Context throws ClassCastException here.
		// init runs before the two getters read the scales, and buildLayout uses those fields, so
		// this order must hold.
		ScreenUtil.init((Activity)this.context);
		this.widthScale = ScreenUtil.getWidthScale();
		this.heightScale = ScreenUtil.getHeightScale();
		
		this.setOrientation(LinearLayout.VERTICAL);
		// buildLayout needs both scales set first. Each scaled size is cast to int, so a height
		// scale of 1.5 turns 168 into 252 and 97 into 145.
		buildLayout();
		
	}

	private void buildLayout() {
		
		LinearLayout topLayout = new LinearLayout(this.context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(168.0 * this.heightScale));
		
		// Alpha byte a6 is 166 of 255, about 65 percent opaque black; the bottom strip uses the
		// same colour.
		topLayout.setBackgroundColor(Color.parseColor("#a6000000"));
		topLayout.setLayoutParams(params);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.setId(0);
		// Only the top, left and right are padded, so the 128-unit image, after 20 units of top
		// padding, ends 20 units above the bottom of the 168-unit strip.
		topLayout.setPadding((int)(20.0 * this.widthScale), (int)(20.0 * this.heightScale), (int)(20.0 * this.widthScale), 0);
		
		ImageView imageView = new ImageView(this.context);
		LinearLayout.LayoutParams imageView_params = new LinearLayout.LayoutParams((int)(128.0 * this.widthScale), (int)(128.0 * this.heightScale));
		imageView_params.rightMargin = (int)(10.0 * this.widthScale);
		imageView.setLayoutParams(imageView_params);
		imageView.setId(1);
		
		topLayout.addView(imageView);
		
		LinearLayout contents = new LinearLayout(this.context);

		// Zero width with weight 1 lets this column take the width left over after the padding,
		// the image and the image's 10-unit right margin.
		contents.setLayoutParams(new LinearLayout.LayoutParams(0, (int)(128.0 * this.heightScale), 1));
		contents.setOrientation(LinearLayout.VERTICAL);
		contents.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView title = new TextView(this.context);
		LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		title_params.bottomMargin = (int)(5.0 * this.heightScale);
		
		title.setLayoutParams(title_params);
		title.setId(2);
		title.setSingleLine();
		title.setTextScaleX(0.9f);
		contents.addView(title);

		TextView desc = new TextView(this.context);

		LinearLayout.LayoutParams desc_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		desc_params.bottomMargin = (int)(5.0 * this.heightScale);
		
		desc.setLayoutParams(desc_params);
		desc.setId(3);
		desc.setTextScaleX(0.9f);
		desc.setSingleLine();
		contents.addView(desc);

		LinearLayout ratingLayout = new LinearLayout(this.context);

		ratingLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ratingLayout.setOrientation(LinearLayout.HORIZONTAL);
		ratingLayout.setGravity(Gravity.CENTER_VERTICAL);
		RatingBar rating = new RatingBar(this.context);
		// The width is five times the 33-unit height, which fits the RatingBar's default of five
		// stars in one row at that height.
		rating.setLayoutParams(new FrameLayout.LayoutParams((int)(33.0 * 5 * this.widthScale), (int)(33.0 * this.heightScale)));
		rating.setId(4);
		ratingLayout.addView(rating);
		
		TextView count = new TextView(this.context);
		LinearLayout.LayoutParams count_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(36.0 * this.heightScale));
		count_params.leftMargin = (int)(16.0 * this.widthScale);

		count.setLayoutParams(count_params);
		count.setId(5);
		count.setSingleLine();
		ratingLayout.addView(count);
		contents.addView(ratingLayout);
		topLayout.addView(contents);
		addView(topLayout);
		
		RelativeLayout bottomLayout = new RelativeLayout(this.context);
		bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(97.0 * this.heightScale)));
		bottomLayout.setBackgroundColor(Color.parseColor("#a6000000"));
		
		LinearLayout btnLayout = new LinearLayout(this.context);
		// The button is a fixed 262 by 64 box centred horizontally; with no vertical rule, it sits
		// at the top of the 97-unit strip.
		RelativeLayout.LayoutParams btnLayout_params = new RelativeLayout.LayoutParams((int)(262.0 * this.widthScale), (int)(64.0 * this.heightScale));
		btnLayout_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btnLayout.setLayoutParams(btnLayout_params);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnLayout.setGravity(Gravity.CENTER);
		btnLayout.setId(6);
		
		ImageView btnImg = new ImageView(this.context);
		btnImg.setLayoutParams(new LinearLayout.LayoutParams((int)(44.0 * this.widthScale), (int)(44.0 * this.heightScale)));
		btnImg.setId(7);
		
		TextView btnTxt = new TextView(this.context);
		LinearLayout.LayoutParams btnTxt_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(64.0 * this.heightScale));
		btnTxt_params.leftMargin = (int)(8.0 * this.widthScale);
		// Centre gravity and a height equal to the button's keep the single line of text
		// vertically centred beside the 44-unit icon.
		btnTxt.setGravity(Gravity.CENTER);
		btnTxt.setLayoutParams(btnTxt_params);
		btnTxt.setSingleLine();
		btnTxt.setId(8);
		
		btnLayout.addView(btnImg);
		btnLayout.addView(btnTxt);
		
		ImageView arrow = new ImageView(this.context);
		RelativeLayout.LayoutParams arrow_params = new RelativeLayout.LayoutParams((int)(127.0 * this.widthScale), (int)(44.0 * this.heightScale));
		arrow_params.rightMargin = (int)(15.0 * this.widthScale);
		arrow_params.bottomMargin = (int)(10.0 * this.heightScale);
		// These two rules pin the image to the strip's bottom-right corner, inset by the right and
		// bottom margins.
		arrow_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		arrow_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		arrow.setLayoutParams(arrow_params);
		arrow.setId(9);
		
		bottomLayout.addView(btnLayout);
		bottomLayout.addView(arrow);
		
		addView(bottomLayout);
		
	}
	
}
