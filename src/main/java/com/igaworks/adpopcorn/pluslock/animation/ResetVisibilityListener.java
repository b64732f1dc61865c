/*
 * Animator listener that hides the panel's shadow layout at the end of an animation and restores
 * it to full opacity.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.animation.Animator;
import android.view.View;

class ResetVisibilityListener implements Animator.AnimatorListener {

    final LockScreenView panel;

    ResetVisibilityListener(LockScreenView lockScreenView) {
        panel = lockScreenView;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        panel.shadowLayout.setVisibility(View.INVISIBLE);
        // Alpha is reset after hiding, so the shadow is opaque the next time it is shown and does
        // not keep the faded value the animation left behind.
        panel.shadowLayout.setAlpha(1);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
