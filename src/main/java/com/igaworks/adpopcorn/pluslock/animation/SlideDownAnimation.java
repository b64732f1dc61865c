/*
 * Frame step for the pre-API-12 slide-down: it moves the front card's top margin by the distance
 * given at construction, scaled by interpolation.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

class SlideDownAnimation extends Animation {
    final SlideDownRunnable slideDownRunnable;
    private final int distance;

    SlideDownAnimation(SlideDownRunnable r, int dist) {
        slideDownRunnable = r;
        distance = dist;
    }

    @Override
    protected void applyTransformation(float interpolation, Transformation t) {
        // Once SlideDownAnimationEndListener sets animationFinished, any later frame leaves the
        // front card where that listener placed it.
        if (!slideDownRunnable.touchListener.panel.animationFinished) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    slideDownRunnable.touchListener.panel.cardWidth,
                    slideDownRunnable.touchListener.panel.cardHeight);
            // With heightScale 1, drag 100 and the distance SlideDownRunnable passes (-1085), the
            // margin goes from -925 at the start to 160 at the end.
            p.topMargin = -(int) (1025.0 * slideDownRunnable.touchListener.panel.heightScale)
                    + (int) slideDownRunnable.touchListener.panel.dragDistance
                    - (int) (distance * interpolation);
            slideDownRunnable.touchListener.panel.frontCard.setLayoutParams(p);
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
