/*
 * Builds a horizontal row in code. A top-aligned text sits on the left, a weighted column of two
 * stacked texts sits in the middle, and a fixed-size image on the right is filled from a bundled
 * bitmap. Sizes come from the width and height scales passed in. Children carry ids 0 to 3, which
 * are the only handles to them, since no fields keep them.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.pluslock.common.BitmapKeys;
import com.igaworks.adpopcorn.pluslock.common.BitmapLoader;

public class RewardItemView extends LinearLayout {

	private Context context;
	private double widthScale;
	private double heightScale;
	/**
	 * The scales come from the caller rather than from ScreenUtil, and buildLayout uses them, so
	 * they are stored before it runs.
	 */
	public RewardItemView(Context context, double widthScale, double heightScale) {
		super(context);
		
		this.context = context;
		this.widthScale = widthScale;
		this.heightScale = heightScale;
		
		this.setOrientation(HORIZONTAL);
		buildLayout();
		
	}
	
	private void buildLayout() {
		
		
		TextView reward = new TextView(this.context);
		LinearLayout.LayoutParams reward_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		reward_params.topMargin = (int)(10.0 * this.heightScale);
		reward_params.rightMargin = (int)(24.0 * this.widthScale);
		
		reward.setLayoutParams(reward_params);
		reward.setGravity(Gravity.TOP);
		reward.setId(0);
		
		addView(reward);
		LinearLayout ly = new LinearLayout(this.context);
		// Zero width with weight 1 lets the middle column take all the width left after the left
		// text, its 24-unit margin and the 66-unit image.
		LinearLayout.LayoutParams ly_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		ly_params.topMargin = (int)(30.0 * this.heightScale);
		ly.setLayoutParams(ly_params);
		ly.setOrientation(LinearLayout.VERTICAL);
		
		TextView get = new TextView(this.context);
		LinearLayout.LayoutParams get_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		get.setLayoutParams(get_params);
		get.setId(1);
		
		ly.addView(get);
		
		TextView points = new TextView(this.context);
		LinearLayout.LayoutParams points_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		points.setLayoutParams(points_params);
		
		points.setId(2);
		
		ly.addView(points);
		addView(ly);
		
		ImageView camera = new ImageView(this.context);
		LinearLayout.LayoutParams camera_params = new LinearLayout.LayoutParams((int)(66.0 * this.widthScale), (int)(50.0 * this.heightScale));
		// The 50-unit top margin places the image lower than the middle column's 30-unit offset; a
		// height scale of 2.0 gives a 100-pixel margin.
		camera_params.topMargin = (int)(50.0 * this.heightScale);
		camera.setLayoutParams(camera_params);
		camera.setId(3);
		
		// The bitmap is decoded at the same scaled size as the view; if the loader returns null,
		// the image stays empty and the rest of the row still shows.
		Bitmap bitmap = BitmapLoader.loadBitmap(context, BitmapKeys.cameraIcon, (int)(66.0 * this.widthScale), (int)(50.0 * this.heightScale), false);
		if (bitmap != null) camera.setImageBitmap(bitmap);
		addView(camera);
		
	}
	
}
