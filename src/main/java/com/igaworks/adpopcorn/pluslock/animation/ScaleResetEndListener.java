/*
 * Completes the slide-down on API 12 and above when the main card's shrink to 95% finishes. With
 * an activity present it advances the ad contents, reloads the card images for three slots and
 * then restores the layout; without one, or if anything throws, it only restores the layout. On
 * every path panel.animating is cleared at the end, which releases PanelTouchListener.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.animation.Animator;
import android.view.View;

import com.igaworks.adpopcorn.pluslock.activity.PlusLockActivity;

class ScaleResetEndListener implements Animator.AnimatorListener {
    final PanelTouchListener touchListener;

    ScaleResetEndListener(PanelTouchListener t) { touchListener = t; }

    @Override public void onAnimationCancel(Animator a) {}

    @Override
    public void onAnimationEnd(Animator a) {
        try {
            if (PlusLockActivity.plusLockActivity != null) {
                // The slide-down paths pass false to updateAdContents, the slide-up paths true.
                PlusLockActivity.plusLockActivity.updateAdContents(false);
                // The contents are read after updateAdContents, so each index refers to the new
                // order; index 1 goes to slot 0, index 0 to slot -1 and index 2 to slot 1, each
                // skipped when null.
                if (PlusLockActivity.plusLockActivity.getContents(1) != null) {
                    touchListener.panel.loadCardImage(
                            PlusLockActivity.plusLockActivity.getContents(1).getImage(), 0);
                }
                // Puts the content layer back on top and undoes the 95% shrink before the helper
                // layers are hidden.
                touchListener.panel.contentLayout.bringToFront();
                touchListener.panel.mainCard.setScaleX(1.0F);
                touchListener.panel.mainCard.setScaleY(1.0F);
                touchListener.panel.backLayout.setVisibility(View.GONE);
                touchListener.panel.frontLayout.setVisibility(View.GONE);
                if (PlusLockActivity.plusLockActivity.getContents(0) != null) {
                    touchListener.panel.loadCardImage(
                            PlusLockActivity.plusLockActivity.getContents(0).getImage(), -1);
                }
                if (PlusLockActivity.plusLockActivity.getContents(2) != null) {
                    touchListener.panel.loadCardImage(
                            PlusLockActivity.plusLockActivity.getContents(2).getImage(), 1);
                }
            } else {
                touchListener.panel.contentLayout.bringToFront();
                touchListener.panel.mainCard.setScaleX(1.0F);
                touchListener.panel.mainCard.setScaleY(1.0F);
                touchListener.panel.backLayout.setVisibility(View.GONE);
                touchListener.panel.frontLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // An exception still leaves the panel in its resting layout rather than half-animated.
            touchListener.panel.contentLayout.bringToFront();
            touchListener.panel.mainCard.setScaleX(1.0F);
            touchListener.panel.mainCard.setScaleY(1.0F);
            touchListener.panel.backLayout.setVisibility(View.GONE);
            touchListener.panel.frontLayout.setVisibility(View.GONE);
        }
        // Sits outside the try so the flag is cleared on every path, including after an exception.
        touchListener.panel.animating = false;
    }

    @Override public void onAnimationRepeat(Animator a) {}
    @Override public void onAnimationStart(Animator a) {}
}
