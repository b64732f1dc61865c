/*
 * Image-load callback that puts a loaded bitmap on its panel's frontCard; a null bitmap is
 * ignored, so the card keeps its current image.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.graphics.Bitmap;

import com.igaworks.adpopcorn.pluslock.image.BitmapListener;

class FrontCardCallback implements BitmapListener {

	final SlidePanel parent;
	FrontCardCallback (SlidePanel panel) {
		parent = panel;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		
		if (bitmap != null) {
			
			parent.frontCard.setImageBitmap(bitmap);
			
		}
		
	}

}
