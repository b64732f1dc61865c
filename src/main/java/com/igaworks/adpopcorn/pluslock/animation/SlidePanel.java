/*
 * Stacks three full-size layers in a FrameLayout: a front card layer, a back card layer and, on
 * top, a column with a main card between two arrows. The two card layers start invisible. All
 * three cards share one scaled size, which loadCardImage passes to the image loader. applyImages
 * must be called after construction to set the background, the arrows and the card shadow from
 * bundled bitmaps. Touches go to a PanelTouchListener that receives the panel itself, and the
 * package-private fields hold the state it and the bitmap callbacks share.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.igaworks.adpopcorn.pluslock.common.BitmapKeys;
import com.igaworks.adpopcorn.pluslock.common.BitmapLoader;
import com.igaworks.adpopcorn.pluslock.image.ImageLoader;
import com.igaworks.adpopcorn.pluslock.widget.ResourceUtil;
import com.igaworks.adpopcorn.pluslock.widget.RoundedImageView;

@SuppressLint("NewApi")
public class SlidePanel extends FrameLayout {

	LinearLayout contentLayout;
	RoundedImageView mainCard;
	LinearLayout backLayout;
	RoundedImageView frontCard;
	LinearLayout frontLayout;
	RoundedImageView backCard;

	private Context context;
	private double widthScale;
	private ImageView topArrow;
	private ImageView bottomArrow;
	double heightScale;

	int cardWidth = 0;
	int cardHeight = 0;
	int offsetY;
	
	int pendingState = 0;
	int activeSide = 1;
	
	float startX;
	float startY;
	
	/**
	 * These ints are declared before currentSide, so its initializer reads SIDE_FRONT as 0.
	 */
	public int SIDE_FRONT = 0;
	public int SIDE_BACK = 1;
	public int SIDE_NONE = 2;
	int currentSide = SIDE_FRONT;
	
	int touchMode = 0;
	boolean animating = false;

	// The vertical swipe that PanelTouchListener drives: where the drag goes, how far it came, and
	// the distance past which it commits.
	int stateRest = 0;
	int stateUp = 1;
	int stateDown = 2;
	/**
	 * Field initializers run in declaration order, so slideTarget and gestureState both start at 0
	 * from the values above.
	 */
	int slideTarget = stateRest;
	int gestureIdle = 0;
	int gestureCommitted = 1;
	int gestureState = gestureIdle;
	float dragDistance;
	float upperY;
	int baseTopMargin;
	boolean animationFinished;
	int slopThreshold;
	float rotation = 0.0f;
	int flipCount = 0;
	boolean flipping = false;
	
	public SlidePanel(Context context, double widthScale, double heightScale) {
		super(context);
		this.context = context;
		this.widthScale = widthScale;
		this.heightScale = heightScale;
		
		// Card size in pixels; with both scales at 1.2, 600 by 1025 becomes 720 by 1230.
		this.cardWidth = (int)(600.0 * this.widthScale);
		this.cardHeight = (int)(1025.0 * this.heightScale);
		// These distances are fixed here in pixels; at a height scale of 0.5, offsetY is 40 and
		// slopThreshold is 50.
		offsetY = (int)(80.0 * this.heightScale);
		slopThreshold = (int)(100.0 * this.heightScale);

		// initViews copies cardWidth and cardHeight into the card layout params, so both must be
		// set before it runs.
		initViews();
	}

	private void rotateView (float degree, ImageView img) {
		
		// The pivot is the view's centre. Zero duration with fillAfter applies the rotation at
		// once and keeps it, but it changes only drawing, not the layout bounds.
		RotateAnimation animation = new RotateAnimation(0, degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(0);
		animation.setFillAfter(true);
		
		img.startAnimation(animation);
		
	}
	
	private void initViews() {
		
		this.contentLayout = new LinearLayout(this.context);
		FrameLayout.LayoutParams contentLayout_params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.contentLayout.setLayoutParams(contentLayout_params);
		this.contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		this.contentLayout.setOrientation(LinearLayout.VERTICAL);
		
		this.topArrow = new ImageView(this.context);
		LinearLayout.LayoutParams topArrow_params = new LinearLayout.LayoutParams((int)(36.0 * this.widthScale), (int)(20 * this.heightScale));
		topArrow_params.topMargin = (int)(130.0 * this.heightScale);
		this.topArrow.setLayoutParams(topArrow_params);
		// Turned 180 degrees, the top arrow points the opposite way from the bottom arrow, which
		// shows the same bitmap unrotated.
		rotateView(180, topArrow);
		
		this.mainCard = new RoundedImageView(this.context, 10);
		LinearLayout.LayoutParams mainCard_params = new LinearLayout.LayoutParams(cardWidth, cardHeight);
		
		mainCard_params.topMargin = (int)(10.0 * this.heightScale);
		mainCard_params.bottomMargin = (int)(16.0 * this.heightScale);
		this.mainCard.setLayoutParams(mainCard_params);
		this.mainCard.setScaleType(ScaleType.FIT_XY);
		this.mainCard.setPadding((int)(5.0 * this.widthScale), (int)(5.0 * this.heightScale), (int)(5.0 * this.widthScale), (int)(5.0 * this.heightScale));
		
		this.bottomArrow = new ImageView(this.context);
		LinearLayout.LayoutParams bottomArrow_params = new LinearLayout.LayoutParams((int)(36.0 * this.widthScale), (int)(20 * this.heightScale));
		this.bottomArrow.setLayoutParams(bottomArrow_params);
		
		backLayout = new LinearLayout(context);
		FrameLayout.LayoutParams backLayout_params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		backLayout.setLayoutParams(backLayout_params);
		backLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		this.backCard = new RoundedImageView(this.context, 10);
		LinearLayout.LayoutParams backCard_params = new LinearLayout.LayoutParams(cardWidth, cardHeight);
		
		backCard_params.topMargin = (int)(160.0 * this.heightScale);
		this.backCard.setLayoutParams(backCard_params);
		this.backCard.setScaleType(ScaleType.FIT_XY);
		this.backCard.setPadding((int)(5.0 * this.widthScale), (int)(5.0 * this.heightScale), (int)(5.0 * this.widthScale), (int)(5.0 * this.heightScale));
		
		frontLayout = new LinearLayout(this.context);
		FrameLayout.LayoutParams frontLayout_params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		frontLayout.setLayoutParams(frontLayout_params);
		frontLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		this.frontCard = new RoundedImageView(this.context, 10);
		// frontCard reuses backCard's LayoutParams object, so both cards get the 160-unit top
		// margin, and a later change to those params affects both.
		this.frontCard.setLayoutParams(backCard_params);
		this.frontCard.setScaleType(ScaleType.FIT_XY);
		this.frontCard.setPadding((int)(5.0 * this.widthScale), (int)(5.0 * this.heightScale), (int)(5.0 * this.widthScale), (int)(5.0 * this.heightScale));
		frontLayout.addView(frontCard);
		
		backLayout.addView(backCard);

		contentLayout.addView(topArrow);
		contentLayout.addView(mainCard);
		contentLayout.addView(bottomArrow);

		// FrameLayout draws children in the order they are added, so contentLayout covers
		// backLayout, which covers frontLayout.
		addView(frontLayout);
		addView(backLayout);
		addView(contentLayout);
		
		setupTouch();
		// Both card layers start invisible, so only the main card column shows at first.
		backLayout.setVisibility(View.INVISIBLE);
		frontLayout.setVisibility(View.INVISIBLE);

	}
	
	private void setupTouch() {
		
		this.setOnTouchListener(new PanelTouchListener(this));
		
	}
	
	public void applyImages() {
		
		Bitmap background = BitmapLoader.loadBitmap(context, BitmapKeys.backgroundImage, 0, 0, false);
		
		if (background != null) {
			
			@SuppressWarnings("deprecation")
			BitmapDrawable d = new BitmapDrawable(background);
			
			this.setBackgroundDrawable(d);
			
		}
		
		Bitmap arrowIcon = BitmapLoader.loadBitmap(context, BitmapKeys.cardArrowIcon, (int)(36.0 * this.widthScale), (int)(20.0 * this.heightScale), false);
		
		if (arrowIcon != null) {
			
			this.topArrow.setImageBitmap(arrowIcon);
			
		}

		if(arrowIcon != null) {
			
			this.bottomArrow.setImageBitmap(arrowIcon);
			
		}
		
		try{
			
			Bitmap shadowBmp;
			if (ResourceUtil.getDensityName(this.getResources()).contains("xxhdpi"))
				shadowBmp = BitmapLoader.loadBitmap(context, BitmapKeys.cardDropShadow, 0, 0, false);
			else
				shadowBmp = BitmapLoader.loadBitmap(context, BitmapKeys.cardDropShadow, 0, 0, false);
			// One drawable instance becomes the background of all three cards. Any exception in
			// this block is swallowed, so on failure the cards get no shadow background.
			NinePatchDrawable npd = ResourceUtil.toNinePatchDrawable(this.getResources(), shadowBmp);
			npd.setTargetDensity(this.getResources().getDisplayMetrics());
			this.frontCard.setBackgroundDrawable(npd);
			this.mainCard.setBackgroundDrawable(npd);
			this.backCard.setBackgroundDrawable(npd);
			
		} catch(Exception e) {}

	}
	
	public void loadCardImage(String url, int type){

		// A type of -1 fills frontCard, 0 fills mainCard and 1 fills backCard; any other value
		// loads nothing. Each request asks for cardWidth by cardHeight and binds its callback to
		// this panel.
		if(type == -1) 
		{
			ImageLoader.loadImage(url, frontCard, cardWidth, cardHeight, new FrontCardCallback(this));
		}
		else if(type == 0)
		{
			ImageLoader.loadImage(url, mainCard, cardWidth, cardHeight, new PrimaryBitmapSetter(this));
		}
		else if(type == 1)
		{
			ImageLoader.loadImage(url, backCard, cardWidth, cardHeight, new SecondaryBitmapSetter(this));
		}

	}
	
}
