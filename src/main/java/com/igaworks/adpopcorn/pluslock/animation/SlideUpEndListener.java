/*
 * Completes the slide-up on API 12 and above when the main card's ViewPropertyAnimator finishes:
 * it advances the ad contents, reloads the images for slots 0, -1 and 1, moves the main card back
 * to upperY and hides both helper layers. Without an activity, or after an exception, only the
 * position and layers are reset. panel.animating is not touched here; BusyResetListener on the
 * back card's scale clears it.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.animation.Animator;
import android.view.View;

import com.igaworks.adpopcorn.pluslock.activity.PlusLockActivity;

class SlideUpEndListener implements Animator.AnimatorListener {
    final PanelTouchListener touchListener;

    SlideUpEndListener(PanelTouchListener t) { touchListener = t; }

    @Override public void onAnimationCancel(Animator a) {}

    @Override
    public void onAnimationEnd(Animator a) {
        try {
            if (PlusLockActivity.plusLockActivity != null) {
                // Contents are advanced before the images are read so the indices refer to the new
                // order.
                PlusLockActivity.plusLockActivity.updateAdContents(true);
                if (PlusLockActivity.plusLockActivity.getContents(1) != null) {
                    touchListener.panel.loadCardImage(PlusLockActivity.plusLockActivity.getContents(1).getImage(), 0);
                }
                // The card was animated off the top edge; setting it back to upperY returns it to
                // its resting place.
                touchListener.panel.mainCard.setY(touchListener.panel.upperY);
                touchListener.panel.backLayout.setVisibility(View.GONE);
                touchListener.panel.frontLayout.setVisibility(View.GONE);
                if (PlusLockActivity.plusLockActivity.getContents(0) != null) {
                    touchListener.panel.loadCardImage(PlusLockActivity.plusLockActivity.getContents(0).getImage(), -1);
                }
                if (PlusLockActivity.plusLockActivity.getContents(2) != null) {
                    touchListener.panel.loadCardImage(PlusLockActivity.plusLockActivity.getContents(2).getImage(), 1);
                }
            } else {
                touchListener.panel.mainCard.setY(touchListener.panel.upperY);
                touchListener.panel.backLayout.setVisibility(View.GONE);
                touchListener.panel.frontLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // An exception still restores the card position and hides the helper layers.
            touchListener.panel.mainCard.setY(touchListener.panel.upperY);
            touchListener.panel.backLayout.setVisibility(View.GONE);
            touchListener.panel.frontLayout.setVisibility(View.GONE);
        }
    }

    @Override public void onAnimationRepeat(Animator a) {}
    @Override public void onAnimationStart(Animator a) {}
}
