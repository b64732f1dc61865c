/*
 * Runs the pre-API-12 slide-down on the main thread after PanelTouchListener posts it: the front
 * card slides down over 250 ms while the main card scales from 95% to full size around its center
 * over 400 ms. Each animation has its own end listener, and the scale one, ending last, clears
 * panel.animating.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

class SlideDownRunnable implements Runnable {
    final PanelTouchListener touchListener;

    SlideDownRunnable(PanelTouchListener t) { touchListener = t; }

    @Override
    public void run() {
        // The distance is the front card's parked offset minus the drag already made; with
        // heightScale 1 and drag 100 it is -1025 - 160 + 100 = -1085.
        Animation a = new SlideDownAnimation(this,
                -(int) (1025.0 * touchListener.panel.heightScale) - (int) (160.0 * touchListener.panel.heightScale)
                        + (int) touchListener.panel.dragDistance);
        touchListener.panel.frontCard.clearAnimation();
        a.setDuration(250);
        touchListener.panel.frontCard.startAnimation(a);
        a.setAnimationListener(new SlideDownAnimationEndListener(this));
        touchListener.panel.mainCard.clearAnimation();
        // Types of 1 are RELATIVE_TO_SELF, so the 0.5 pivots scale the card around its center.
        Animation scaleAnim = new ScaleAnimation(0.95F, 1.0F, 0.95F, 1.0F, 1, 0.5F, 1, 0.5F);
        scaleAnim.setDuration(400);
        touchListener.panel.mainCard.startAnimation(scaleAnim);
        scaleAnim.setAnimationListener(new ScaleAnimationEndListener(this));
        touchListener.panel.invalidate();
    }
}
