package com.igaworks.adpopcorn.cores.common;

import android.util.Log;

/**
 * The SDK's log. Level 1 is an error; every other level goes to the debug log.
 */
public class LogHelper {
	public void log(String tag, String message, int level) {
		// Callers here pass 1 for failures and 2 for tracing.
		if (level == 1) {
			Log.e(tag, message);
		} else {
			Log.d(tag, message);
		}
	}
}
