/*
 * Animation listener that hides the panel's shadow layout once a view animation finishes, and
 * ignores the start and repeat callbacks.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.view.View;
import android.view.animation.Animation;

class HideOnEndListener implements Animation.AnimationListener {

    final LockScreenView panel;

    HideOnEndListener(LockScreenView lockScreenView) {
        panel = lockScreenView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE keeps the shadow's space in the layout, unlike GONE, so the views around it do
        // not shift.
        panel.shadowLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
