/*
 * Animator listener that clears the panel's releasing flag and locks the panel again when an
 * animation ends, and ignores the cancel, start and repeat callbacks.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.animation.Animator;

class ResetStateListener implements Animator.AnimatorListener {

    final LockScreenView panel;

    ResetStateListener(LockScreenView lockScreenView) {
        panel = lockScreenView;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        panel.releasing = false;
        panel.setLocked(true);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
