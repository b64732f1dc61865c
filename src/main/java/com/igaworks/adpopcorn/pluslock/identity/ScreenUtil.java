/*
 * Holds static scale factors of the screen against a 720 by 1280 portrait design. init sets them
 * once from an activity, and the getters read them; until init runs, both scales stay 1.
 */
package com.igaworks.adpopcorn.pluslock.identity;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size and its scales against the 720 x 1280 design the lock screen is laid out in.
 */
public class ScreenUtil {
	private static double widthScale = 1;
	private static double heightScale = 1;

	public static void init(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Using the shorter side for width and the longer for height makes the scales independent
		// of orientation, e.g. a 1080 x 1920 screen held in landscape still gives 1.5 and 1.5.
		widthScale = Math.min(metrics.widthPixels, metrics.heightPixels) / 720.0;
		heightScale = Math.max(metrics.widthPixels, metrics.heightPixels) / 1280.0;
	}

	public static double getWidthScale() {
		return widthScale;
	}

	public static double getHeightScale() {
		return heightScale;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
