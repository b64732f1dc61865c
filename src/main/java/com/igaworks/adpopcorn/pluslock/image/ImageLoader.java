/*
 * Downloads each image on a new thread, decodes it and optionally rescales it. The result, or null
 * on any failure, goes to a BitmapListener on the main thread through one shared static Handler.
 * The ImageView overload adapts this: it sets the view's bitmap and calls onLoaded, or calls
 * onFailed.
 */
package com.igaworks.adpopcorn.pluslock.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads images from URLs on a background thread, decoded to the given size, and answers on the
 * main thread: into the view with an ImageLoadListener, or to a BitmapListener.
 */
public class ImageLoader {
	public interface ImageLoadListener {
		void onLoaded();

		void onFailed();
	}

	/**
	 * Main-looper handler shared by every load, created lazily by init from the first context it
	 * is given.
	 */
	private static Handler handler;

	public static void init(Context context) {
		if (handler == null) {
			handler = new Handler(context.getMainLooper());
		}
	}

	public static void loadImage(String url, final ImageView view, int width, int height, final ImageLoadListener listener) {
		loadImage(url, view, width, height, new BitmapListener() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				if (bitmap == null) {
					listener.onFailed();
				} else {
					view.setImageBitmap(bitmap);
					listener.onLoaded();
				}
			}
		});
	}

	public static void loadImage(final String url, ImageView view, final int width, final int height, final BitmapListener listener) {
		// Makes sure the handler exists before the worker thread posts to it.
		init(view.getContext());
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					Bitmap decoded = BitmapFactory.decodeStream(in);
					in.close();
					if (decoded != null) {
						// Scales only when both sizes are positive; a zero or negative size keeps
						// the decoded size, e.g. 0 x 300 returns the original bitmap.
						bitmap = width > 0 && height > 0 ? Bitmap.createScaledBitmap(decoded, width, height, true) : decoded;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onBitmapLoaded(result);
					}
				});
			}
		}.start();
	}
}
