/*
 * Builds a white, centred dialog entirely in code: two lines of text above a row of buttons. The
 * private constructor lays out the title, the message and an empty button row. The public
 * constructors then add either one neutral button, or a positive followed by a negative one,
 * through addButton, which wraps each listener in a Runnable. A click runs that listener first and
 * dismisses only afterwards, and only when closeOnClick was set.
 */
package com.igaworks.adpopcorn.pluslock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title and a message with one neutral button, or a positive and a negative one. With
 * closeOnClick the dialog closes after its button's listener ran.
 */
public class MessageDialog extends Dialog {
	public interface OnNeutralListener {
		void onNeutralClick();
	}

	public interface OnPositiveListener {
		void onPositiveClick();
	}

	public interface OnNegativeListener {
		void onNegativeClick();
	}

	/**
	 * Row the buttons are appended to, in the order addButton is called; it must exist before
	 * either public constructor adds a button.
	 */
	private final LinearLayout buttons;
	private final boolean closeOnClick;

	private MessageDialog(Context context, int theme, boolean dimBehind, String title, String message, boolean closeOnClick) {
		super(context, theme);
		this.closeOnClick = closeOnClick;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(24, 24, 24, 24);
		// Title first, then message, each as a centred black line of text.
		for (String text : new String[] {title, message}) {
			TextView view = new TextView(context);
			view.setText(text);
			view.setTextColor(Color.BLACK);
			view.setGravity(Gravity.CENTER);
			layout.addView(view);
		}
		buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER);
		layout.addView(buttons);
		setContentView(layout);
		getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		if (dimBehind) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}

	public MessageDialog(Context context, int theme, boolean dimBehind, String title, String message,
			String neutral, final OnNeutralListener listener, boolean closeOnClick) {
		this(context, theme, dimBehind, title, message, closeOnClick);
		// The listener is reached only inside run(), so it is not touched until the button is
		// clicked.
		addButton(neutral, new Runnable() {
			public void run() {
				listener.onNeutralClick();
			}
		});
	}

	public MessageDialog(Context context, int theme, boolean dimBehind, String title, String message,
			String positive, final OnPositiveListener positiveListener, String negative,
			final OnNegativeListener negativeListener, boolean closeOnClick) {
		this(context, theme, dimBehind, title, message, closeOnClick);
		// Positive is added before negative, so it sits on the left of the horizontal row.
		addButton(positive, new Runnable() {
			public void run() {
				positiveListener.onPositiveClick();
			}
		});
		addButton(negative, new Runnable() {
			public void run() {
				negativeListener.onNegativeClick();
			}
		});
	}

	private void addButton(String text, final Runnable action) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it can still use the open dialog; with
				// closeOnClick false the dialog stays open and the caller must close it.
				action.run();
				if (closeOnClick) {
					dismiss();
				}
			}
		});
		buttons.addView(button);
	}
}
