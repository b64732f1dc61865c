package com.igaworks.adpopcorn.pluslock.image;

import android.graphics.Bitmap;

/**
 * Hears a loaded image; the bitmap is null when the load failed.
 */
public interface BitmapListener {
	/**
	 * ImageLoader calls this on the main thread, so views may be touched here.
	 */
	void onBitmapLoaded(Bitmap bitmap);
}
