/*
 * Moves the lock-screen knob toward the bottom-left by shrinking its layout margins as the
 * animation runs, building new layout params on every frame.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

class ButtonMoveAnimation extends Animation {
    final LockScreenView host;
    private final int bottomOffset;
    private final int leftOffset;

    ButtonMoveAnimation(LockScreenView v, int b, int l) {
        host = v;
        bottomOffset = b;
        leftOffset = l;
    }

    @Override
    protected void applyTransformation(float interpolation, Transformation t) {
        // The knob stays square at 146 scaled by widthScale, e.g. 219 px when widthScale is 1.5.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                (int) (host.widthScale * 146.0), (int) (host.widthScale * 146.0));
        p.gravity = Gravity.BOTTOM;
        // Margins start at host.offsetY and host.offsetX and fall linearly; with bottomOffset 40
        // at interpolation 0.5 the bottom margin is offsetY minus 20.
        p.bottomMargin = host.offsetY - (int) (bottomOffset * interpolation);
        p.leftMargin = host.offsetX - (int) (leftOffset * interpolation);
        host.knob.setLayoutParams(p);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
