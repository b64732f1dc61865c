/*
 * When an animation ends, clears the screen's releasing flag, lays its knob out again at 0, 0 and
 * sets it locked; start and repeat events do nothing.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.view.animation.Animation;

class LayoutReturnListener implements Animation.AnimationListener {

	final LockScreenView parent;
	LayoutReturnListener (LockScreenView screen) {
		parent = screen;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		
		parent.releasing = false;
		parent.layoutKnob(0, 0, true);
		parent.setLocked(true);
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}

}
