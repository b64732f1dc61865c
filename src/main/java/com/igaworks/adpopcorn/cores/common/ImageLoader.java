package com.igaworks.adpopcorn.cores.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.igaworks.adpopcorn.pluslock.image.BitmapListener;

/**
 * Loads a row image from its URL (through the SDK's image loader), decoded to the given size, and
 * sets it on the view, which is tagged with that URL. A view tagged with another URL (or none) in the
 * meantime (a re-bound row) is left alone.
 */
public class ImageLoader {
	/** keepPrevious leaves the view's current image until the new one arrives. */
	public static void loadImage(final String url, final ImageView view, int width, int height, boolean keepPrevious) {
		// The tag is set first, so a load still running for an older URL finds a different tag and
		// is dropped.
		view.setTag(url == null || url.length() == 0 ? null : url);
		if (!keepPrevious) {
			view.setImageDrawable(null);
		}
		// A null or empty URL only clears the tag, and the image unless keepPrevious is set.
		if (url == null || url.length() == 0) {
			return;
		}
		com.igaworks.adpopcorn.pluslock.image.ImageLoader.loadImage(url, view, width, height, new BitmapListener() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				if (bitmap != null && url.equals(view.getTag())) {
					view.setImageBitmap(bitmap);
				}
			}
		});
	}
}
