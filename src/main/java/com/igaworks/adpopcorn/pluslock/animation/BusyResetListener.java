/*
 * Clears the panel's animating flag when an Animator finishes, which lets PanelTouchListener
 * accept touches again; the upward slide on API 12 and above attaches it to the back card's
 * scale-up.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.animation.Animator;

class BusyResetListener implements Animator.AnimatorListener {
    final PanelTouchListener touchListener;

    BusyResetListener(PanelTouchListener t) { touchListener = t; }

    @Override public void onAnimationCancel(Animator a) {}
    @Override public void onAnimationEnd(Animator a) { touchListener.panel.animating = false; }
    @Override public void onAnimationRepeat(Animator a) {}
    @Override public void onAnimationStart(Animator a) {}
}
