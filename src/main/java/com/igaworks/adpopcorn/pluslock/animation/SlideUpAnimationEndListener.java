/*
 * Ends the main card's pre-API-12 slide-up: it marks the animation finished, advances the ad
 * contents, puts the main card back at its rest margins and reloads the images for slots 0, -1 and
 * 1. Without an activity, or when anything throws, only the rest margins and the content layer are
 * restored. panel.animating is cleared after the try, so every path releases PanelTouchListener.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.igaworks.adpopcorn.pluslock.activity.PlusLockActivity;

class SlideUpAnimationEndListener implements Animation.AnimationListener {
    final SlideUpRunnable slideUpRunnable;

    SlideUpAnimationEndListener(SlideUpRunnable r) { slideUpRunnable = r; }

    @Override
    public void onAnimationEnd(Animation a) {
        try {
            // Set before anything else so SlideUpAnimation stops writing margins even if the code
            // below throws.
            slideUpRunnable.touchListener.panel.animationFinished = true;
            if (PlusLockActivity.plusLockActivity != null) {
                // true is the slide-up direction; the slide-down listeners pass false.
                PlusLockActivity.plusLockActivity.updateAdContents(true);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        slideUpRunnable.touchListener.panel.cardWidth,
                        slideUpRunnable.touchListener.panel.cardHeight);
                // The card returns to baseTopMargin and 16 scaled units below, the values it had
                // before the drag.
                p.topMargin = slideUpRunnable.touchListener.panel.baseTopMargin;
                p.bottomMargin = (int) (slideUpRunnable.touchListener.panel.heightScale * 16.0);
                slideUpRunnable.touchListener.panel.mainCard.setLayoutParams(p);
                slideUpRunnable.touchListener.panel.contentLayout.bringToFront();
                // Contents are read after updateAdContents and each null entry is skipped; index 1
                // goes to slot 0, index 0 to slot -1 and index 2 to slot 1.
                if (PlusLockActivity.plusLockActivity.getContents(1) != null) {
                    slideUpRunnable.touchListener.panel.loadCardImage(
                            PlusLockActivity.plusLockActivity.getContents(1).getImage(), 0);
                }
                if (PlusLockActivity.plusLockActivity.getContents(0) != null) {
                    slideUpRunnable.touchListener.panel.loadCardImage(
                            PlusLockActivity.plusLockActivity.getContents(0).getImage(), -1);
                }
                if (PlusLockActivity.plusLockActivity.getContents(2) != null) {
                    slideUpRunnable.touchListener.panel.loadCardImage(
                            PlusLockActivity.plusLockActivity.getContents(2).getImage(), 1);
                }
            } else {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        slideUpRunnable.touchListener.panel.cardWidth,
                        slideUpRunnable.touchListener.panel.cardHeight);
                p.topMargin = slideUpRunnable.touchListener.panel.baseTopMargin;
                p.bottomMargin = (int) (slideUpRunnable.touchListener.panel.heightScale * 16.0);
                slideUpRunnable.touchListener.panel.mainCard.setLayoutParams(p);
                slideUpRunnable.touchListener.panel.contentLayout.bringToFront();
            }
        } catch (Exception ex) {
            // An exception still leaves the main card at rest and the content layer on top.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    slideUpRunnable.touchListener.panel.cardWidth,
                    slideUpRunnable.touchListener.panel.cardHeight);
            p.topMargin = slideUpRunnable.touchListener.panel.baseTopMargin;
            p.bottomMargin = (int) (slideUpRunnable.touchListener.panel.heightScale * 16.0);
            slideUpRunnable.touchListener.panel.mainCard.setLayoutParams(p);
            slideUpRunnable.touchListener.panel.contentLayout.bringToFront();
        }
        // Outside the try, so a failure above cannot leave touches blocked.
        slideUpRunnable.touchListener.panel.animating = false;
    }

    @Override public void onAnimationRepeat(Animation a) {}
    @Override public void onAnimationStart(Animation a) {}
}
