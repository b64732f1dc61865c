/*
 * View animation that moves the panel's centred message view upward by lowering its top margin on
 * each frame, scaled by the panel's height scale.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

class TopMarginAnimation extends Animation {

    final LockScreenView panel;

    TopMarginAnimation(LockScreenView lockScreenView) {
        super();
        panel = lockScreenView;
    }

    @Override
    protected void applyTransformation(float progress, Transformation t) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The margin runs from 185 down to 100 scaled units: with heightScale 2.0 and progress 0.5
        // it is 370 - 85 = 285 pixels.
        params.topMargin = (int)(185.0 * panel.heightScale) - (int)((85.0 * panel.heightScale) * progress);
        panel.messageView.setLayoutParams(params);
        // The flag is cleared on every frame, not only the last one, so it is already false after
        // the first frame is applied.
        panel.zoneAnimating = false;
    }

    @Override
    public boolean willChangeBounds ()
    {
        return true;
    }
}
