package com.igaworks.adpopcorn.cores.common;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Scales of the screen against the 640 x 1136 design that the list rows are laid out in.
 */
public class DisplayUtils {
	/**
	 * Both scales stay 1 until init() runs.
	 */
	private static double widthScale = 1;
	private static double heightScale = 1;

	public static void init(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Short side against 640 and long side against 1136, so rotation does not swap them: 1080
		// x 1920 gives 1.6875 and about 1.69.
		widthScale = Math.min(metrics.widthPixels, metrics.heightPixels) / 640.0;
		heightScale = Math.max(metrics.widthPixels, metrics.heightPixels) / 1136.0;
	}

	public static double getWidthScale() {
		return widthScale;
	}

	public static double getHeightScale() {
		return heightScale;
	}
}
