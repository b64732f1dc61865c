/*
 * Finishes the pre-API-12 slide-down once the main card's 400 ms scale animation ends: it hides
 * the front layer, reloads content 0 into slot -1 and clears panel.animating. SlideDownRunnable
 * starts the 250 ms front-card slide at the same moment, so this is the later of the two end
 * callbacks and the one that releases the touch lock.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.view.View;
import android.view.animation.Animation;

import com.igaworks.adpopcorn.pluslock.activity.PlusLockActivity;

class ScaleAnimationEndListener implements Animation.AnimationListener {
    final SlideDownRunnable slideDownRunnable;

    ScaleAnimationEndListener(SlideDownRunnable r) { slideDownRunnable = r; }

    @Override public void onAnimationEnd(Animation a) {
        slideDownRunnable.touchListener.panel.frontLayout.setVisibility(View.GONE);
        if (PlusLockActivity.plusLockActivity != null && PlusLockActivity.plusLockActivity.getContents(0) != null) {
            slideDownRunnable.touchListener.panel.loadCardImage(
                    PlusLockActivity.plusLockActivity.getContents(0).getImage(), -1);
        }
        slideDownRunnable.touchListener.panel.animating = false;
    }

    @Override public void onAnimationRepeat(Animation a) {}
    @Override public void onAnimationStart(Animation a) {}
}
