/*
 * Frame step for the pre-API-12 slide-up: it shifts the main card's top margin by the constructed
 * distance times interpolation and moves the bottom margin the opposite way so the card keeps its
 * size.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

class SlideUpAnimation extends Animation {
    final SlideUpRunnable slideUpRunnable;
    private final int distance;

    SlideUpAnimation(SlideUpRunnable r, int dist) {
        slideUpRunnable = r;
        distance = dist;
    }

    @Override
    protected void applyTransformation(float interpolation, Transformation t) {
        // After SlideUpAnimationEndListener sets animationFinished, no frame overwrites the rest
        // margins it restores.
        if (!slideUpRunnable.touchListener.panel.animationFinished) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    slideUpRunnable.touchListener.panel.cardWidth,
                    slideUpRunnable.touchListener.panel.cardHeight);
            // With heightScale 1, baseTopMargin 10, drag -100 and the distance SlideUpRunnable
            // passes (-1285), the top margin runs from -90 to -1375 and the bottom margin from 116
            // to 1401.
            p.topMargin = slideUpRunnable.touchListener.panel.baseTopMargin
                    + (int) slideUpRunnable.touchListener.panel.dragDistance
                    + (int) (distance * interpolation);
            p.bottomMargin = (int) (16.0 * slideUpRunnable.touchListener.panel.heightScale)
                    - (int) slideUpRunnable.touchListener.panel.dragDistance
                    - (int) (distance * interpolation);
            slideUpRunnable.touchListener.panel.mainCard.setLayoutParams(p);
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
