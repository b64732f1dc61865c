package com.igaworks.adpopcorn.cores.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a row image from its URL on a background thread, decodes it to the given size and sets it
 * on the view. A view tagged with another URL in the meantime (a recycled row) is left alone.
 */
public class ImageLoader {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/** keepPrevious leaves the view's current image until the new one arrives. */
	public static void loadImage(final String url, final ImageView view, final int width, final int height, boolean keepPrevious) {
		if (!keepPrevious) {
			view.setImageDrawable(null);
		}
		if (url == null || url.length() == 0) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					Bitmap decoded = BitmapFactory.decodeStream(in);
					in.close();
					if (decoded != null) {
						bitmap = Bitmap.createScaledBitmap(decoded, width, height, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						Object tag = view.getTag();
						if (result != null && (tag == null || url.equals(tag))) {
							view.setImageBitmap(result);
						}
					}
				});
			}
		}.start();
	}
}
