package com.igaworks.adpopcorn.pluslock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * An image view whose content is clipped to a rectangle with rounded corners of the given radius.
 */
public class RoundedImageView extends ImageView {
	private final float radius;
	private final Path clip = new Path();

	public RoundedImageView(Context context, float radius) {
		super(context);
		this.radius = radius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on every draw so the clip follows the view's current size.
		clip.reset();
		clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		// Must come before super.onDraw, or the image is drawn unclipped.
		canvas.clipPath(clip);
		super.onDraw(canvas);
	}
}
