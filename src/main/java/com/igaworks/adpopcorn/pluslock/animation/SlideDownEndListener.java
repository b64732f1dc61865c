package com.igaworks.adpopcorn.pluslock.animation;

import android.animation.Animator;

/**
 * Ends the bottom panel's slide-down on API 12 and up. The contents are moved and busy is cleared
 * by ScaleResetEndListener when the front image's scale ends.
 */
class SlideDownEndListener implements Animator.AnimatorListener {
    final PanelTouchListener touchListener;

    SlideDownEndListener(PanelTouchListener t) { touchListener = t; }

    /**
     * A cancelled slide leaves animationFinished untouched. Only a natural end sets it.
     */
    @Override public void onAnimationCancel(Animator a) {}
    @Override public void onAnimationEnd(Animator a) { touchListener.panel.animationFinished = true; }
    @Override public void onAnimationRepeat(Animator a) {}
    @Override public void onAnimationStart(Animator a) {}
}
