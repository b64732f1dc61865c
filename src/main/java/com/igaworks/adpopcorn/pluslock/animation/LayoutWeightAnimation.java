/*
 * View animation that slides the panel's content layout from a top offset equal to the drag
 * distance back to zero, building new layout params on every frame.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

class LayoutWeightAnimation extends Animation {

    final LockScreenView panel;

    LayoutWeightAnimation(LockScreenView lockScreenView) {
        super();
        panel = lockScreenView;
    }

    @Override
    protected void applyTransformation(float progress, Transformation t) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(440.0 * panel.widthScale), 0, 1.0f);
        // Both margins shrink in step with progress: with dragDistance 300 and progress 0.5,
        // topMargin is 150 and bottomMargin -150, so the content shifts without changing its
        // height.
        params.topMargin = (int)panel.dragDistance - (int)((int)panel.dragDistance * progress);
        params.bottomMargin = -((int)panel.dragDistance) + (int)((int)panel.dragDistance * progress);
        panel.contentLayout.setLayoutParams(params);
    }

    @Override
    public boolean willChangeBounds ()
    {
        return true;
    }
}
