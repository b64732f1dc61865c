/*
 * Shows a bare progress spinner as a dialog whose window wraps the spinner, dimming the screen
 * behind it only when asked.
 */
package com.igaworks.adpopcorn.pluslock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.ProgressBar;

/**
 * A spinning progress bar over the screen while content loads.
 */
public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context, int theme, boolean dimBehind) {
		super(context, theme);
		setContentView(new ProgressBar(context));
		// Sizes the window to the spinner itself rather than leaving its size to the theme.
		getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		if (dimBehind) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}
}
