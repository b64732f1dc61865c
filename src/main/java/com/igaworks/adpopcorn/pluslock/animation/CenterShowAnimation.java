/*
 * Slides the centered message view downward by animating its top margin, and marks the host's zone
 * as animating on every frame.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

class CenterShowAnimation extends Animation {
    final LockScreenView host;

    CenterShowAnimation(LockScreenView v) { host = v; }

    @Override
    protected void applyTransformation(float interpolation, Transformation t) {
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(-2, -2);
        p.gravity = Gravity.CENTER;
        // The top margin grows from 100 to 185 units of heightScale; with heightScale 2 it goes
        // from 200 to 370 px.
        p.topMargin = (int) (100.0 * host.heightScale)
                + (int) (85.0 * host.heightScale * interpolation);
        host.messageView.setLayoutParams(p);
        host.zoneAnimating = true;
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
