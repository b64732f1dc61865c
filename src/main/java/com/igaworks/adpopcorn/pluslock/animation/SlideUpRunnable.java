/*
 * Runs the pre-API-12 slide-up on the main thread after PanelTouchListener posts it: the main card
 * slides up over 250 ms while the back card grows from 95% to full size around its center in the
 * same time. Only the slide carries an end listener, SlideUpAnimationEndListener, which also
 * clears panel.animating.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

class SlideUpRunnable implements Runnable {
    final PanelTouchListener touchListener;

    SlideUpRunnable(PanelTouchListener t) { touchListener = t; }

    @Override
    public void run() {
        // With heightScale 1 and drag -100 the distance is -1025 - 100 - 160 = -1285.
        Animation a = new SlideUpAnimation(this,
                -(int) (1025.0 * touchListener.panel.heightScale) + (int) touchListener.panel.dragDistance
                        - (int) (160.0 * touchListener.panel.heightScale));
        touchListener.panel.mainCard.clearAnimation();
        a.setDuration(250);
        touchListener.panel.mainCard.startAnimation(a);
        a.setAnimationListener(new SlideUpAnimationEndListener(this));
        touchListener.panel.backCard.clearAnimation();
        // Types of 1 are RELATIVE_TO_SELF, so scaling pivots on the card's center.
        Animation scaleAnim = new ScaleAnimation(0.95F, 1.0F, 0.95F, 1.0F, 1, 0.5F, 1, 0.5F);
        scaleAnim.setDuration(250);
        touchListener.panel.backCard.startAnimation(scaleAnim);
        touchListener.panel.invalidate();
    }
}
