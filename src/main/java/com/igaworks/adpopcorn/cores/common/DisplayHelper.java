/*
 * Looks up the default display through the context's window manager service.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class DisplayHelper {
	public static Display getDisplay(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}
}
