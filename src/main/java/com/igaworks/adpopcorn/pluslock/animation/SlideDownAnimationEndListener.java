/*
 * Ends the front card's pre-API-12 slide-down: it marks the animation finished, parks the front
 * card back above the screen, advances the ad contents and reloads images into slots 0 and 1.
 * Without an activity, or on any exception, it instead restores the main card's resting margins
 * and puts the content layer on top. It does not clear panel.animating; ScaleAnimationEndListener
 * does that when the longer scale animation ends.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.igaworks.adpopcorn.pluslock.activity.PlusLockActivity;

class SlideDownAnimationEndListener implements Animation.AnimationListener {
    final SlideDownRunnable slideDownRunnable;

    SlideDownAnimationEndListener(SlideDownRunnable r) { slideDownRunnable = r; }

    @Override
    public void onAnimationEnd(Animation a) {
        try {
            // Set first so SlideDownAnimation stops writing the front card's margins on any later
            // frame, even if the code below throws.
            slideDownRunnable.touchListener.panel.animationFinished = true;
            if (PlusLockActivity.plusLockActivity != null) {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        slideDownRunnable.touchListener.panel.cardWidth,
                        slideDownRunnable.touchListener.panel.cardHeight);
                // The same parked position PanelTouchListener uses on ACTION_DOWN: 1025 + 160 +
                // 110 scaled units above, 1295 px with heightScale 1.
                p.topMargin = -(int) (1025.0 * slideDownRunnable.touchListener.panel.heightScale)
                        - (int) (160.0 * slideDownRunnable.touchListener.panel.heightScale)
                        - (int) (110.0 * slideDownRunnable.touchListener.panel.heightScale);
                slideDownRunnable.touchListener.panel.frontCard.setLayoutParams(p);
                // false is the slide-down direction; the slide-up listeners pass true.
                PlusLockActivity.plusLockActivity.updateAdContents(false);
                slideDownRunnable.touchListener.panel.contentLayout.bringToFront();
                slideDownRunnable.touchListener.panel.contentLayout.requestFocus();
                slideDownRunnable.touchListener.panel.backLayout.setVisibility(View.GONE);
                // Slot -1 is not loaded here; ScaleAnimationEndListener fills it later with
                // content 0.
                if (PlusLockActivity.plusLockActivity.getContents(1) != null) {
                    slideDownRunnable.touchListener.panel.loadCardImage(
                            PlusLockActivity.plusLockActivity.getContents(1).getImage(), 0);
                }
                if (PlusLockActivity.plusLockActivity.getContents(2) != null) {
                    slideDownRunnable.touchListener.panel.loadCardImage(
                            PlusLockActivity.plusLockActivity.getContents(2).getImage(), 1);
                }
            } else {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                        slideDownRunnable.touchListener.panel.cardWidth,
                        slideDownRunnable.touchListener.panel.cardHeight);
                // The main card goes back to its rest margins, baseTopMargin above and 16 scaled
                // units below.
                p.topMargin = slideDownRunnable.touchListener.panel.baseTopMargin;
                p.bottomMargin = (int) (slideDownRunnable.touchListener.panel.heightScale * 16.0);
                slideDownRunnable.touchListener.panel.mainCard.setLayoutParams(p);
                slideDownRunnable.touchListener.panel.contentLayout.bringToFront();
            }
        } catch (Exception ex) {
            // An exception falls back to the same rest layout, so the panel is not left mid-slide.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    slideDownRunnable.touchListener.panel.cardWidth,
                    slideDownRunnable.touchListener.panel.cardHeight);
            p.topMargin = slideDownRunnable.touchListener.panel.baseTopMargin;
            p.bottomMargin = (int) (slideDownRunnable.touchListener.panel.heightScale * 16.0);
            slideDownRunnable.touchListener.panel.mainCard.setLayoutParams(p);
            slideDownRunnable.touchListener.panel.contentLayout.bringToFront();
        }
    }

    @Override public void onAnimationRepeat(Animation a) {}
    @Override public void onAnimationStart(Animation a) {}
}
