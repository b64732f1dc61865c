/*
 * Drives the vertical card-swipe gesture of the panel: a down event prepares the back and front
 * cards, move events let the main or front card follow the finger until the drag reaches
 * panel.slopThreshold, and then one slide-up or slide-down animation is started. It reads and
 * writes shared state on the SlidePanel (animating, dragDistance, startY, slideTarget,
 * gestureState), and the end listeners and runnables it creates clear panel.animating when the
 * animation is over. API 12 and above move views with setY, scale and ViewPropertyAnimator; lower
 * levels move them through LinearLayout margins and posted view Animations.
 */
package com.igaworks.adpopcorn.pluslock.animation;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

class PanelTouchListener implements View.OnTouchListener {
    final SlidePanel panel;

    PanelTouchListener(SlidePanel p) { panel = p; }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        float y = e.getY();
        // While panel.animating is set every event is swallowed, so a new gesture cannot start
        // until an end listener clears the flag.
        if (!panel.animating) {
            // Action 0 is ACTION_DOWN: it resets the drag bookkeeping and parks the cards in their
            // start positions.
            if (e.getAction() == 0) {
                panel.startY = y;
                panel.dragDistance = 0;
                panel.gestureState = panel.gestureIdle;
                panel.slideTarget = panel.stateRest;
                panel.animationFinished = false;
                panel.backLayout.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 12) {
                    // The back card starts at 95% size so the upward slide can grow it back to
                    // full size.
                    panel.backCard.setScaleX(0.95F);
                    panel.backCard.setScaleY(0.95F);
                    // upperY is the main card's resting Y; later frames and the end listeners
                    // return cards to it.
                    panel.upperY = panel.mainCard.getY();
                    // Parks the front card above the top edge by its own height plus 110 scaled
                    // units.
                    panel.frontCard.setY(-panel.frontCard.getHeight() - (int) (110.0 * panel.heightScale));
                } else {
                    // Older API levels move the views through layout margins instead of view properties.
                    panel.baseTopMargin = (int) (10.0 * panel.heightScale);
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(panel.cardWidth, panel.cardHeight);
                    // Parks the front card above the top edge through its margin alone, 1295
                    // scaled units in total.
                    layoutParams.topMargin = -(int) (1025.0 * panel.heightScale) - (int) (160.0 * panel.heightScale) - (int) (110.0 * panel.heightScale);
                    panel.frontCard.setLayoutParams(layoutParams);
                }
            } else if (e.getAction() == 2) {
                // startY is set to y at the end of every move, so this adds only the step since
                // the previous event and dragDistance stays the total offset from the down point;
                // a finger going from 500 to 480 and then 450 gives -20 and then -50.
                panel.dragDistance += y - panel.startY;
                // The first non-zero step fixes the direction for the rest of the gesture: upward
                // (negative) picks stateUp, downward picks stateDown and brings the front layer to
                // the top.
                if (panel.slideTarget == panel.stateRest) {
                    if (panel.dragDistance < 0) {
                        panel.slideTarget = panel.stateUp;
                    } else if (panel.dragDistance > 0) {
                        panel.slideTarget = panel.stateDown;
                        panel.frontLayout.setVisibility(View.VISIBLE);
                        panel.frontLayout.bringToFront();
                        panel.backLayout.setVisibility(View.GONE);
                    }
                }
                // Below the threshold the chosen card tracks the finger; while the target is still
                // stateRest the front card branch is the one that runs.
                if (Math.abs(panel.dragDistance) < panel.slopThreshold) {
                    if (Build.VERSION.SDK_INT >= 12) {
                        if (panel.slideTarget == panel.stateUp) {
                            panel.mainCard.setY(panel.upperY + panel.dragDistance);
                        } else {
                            panel.frontCard.setY(-panel.frontCard.getHeight() + panel.dragDistance);
                        }
                    } else if (panel.slideTarget == panel.stateUp) {
                        LinearLayout.LayoutParams p =
                                new LinearLayout.LayoutParams(panel.cardWidth, panel.cardHeight);
                        p.topMargin = panel.baseTopMargin + (int) panel.dragDistance;
                        // Top and bottom margins move in opposite directions so the card keeps its
                        // size while shifting.
                        p.bottomMargin = (int) (16.0 * panel.heightScale) - (int) panel.dragDistance;
                        panel.mainCard.setLayoutParams(p);
                    } else {
                        LinearLayout.LayoutParams p =
                                new LinearLayout.LayoutParams(panel.cardWidth, panel.cardHeight);
                        p.topMargin = -(int) (1025.0 * panel.heightScale) - (int) (160.0 * panel.heightScale)
                                + (int) panel.dragDistance;
                        panel.frontCard.setLayoutParams(p);
                    }
                } else if (panel.gestureState == panel.gestureIdle) {
                    panel.gestureState = panel.gestureCommitted;
                    if (panel.slideTarget == panel.stateUp) {
                        if (!panel.animating) {
                            panel.animating = true;
                            panel.animationFinished = false;
                            if (Build.VERSION.SDK_INT >= 12) {
                                panel.mainCard.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                                // Sends the main card above the top edge by its height plus 110
                                // scaled units in 250 ms, while the back card grows from 95% to
                                // full size underneath.
                                panel.mainCard.animate().y(-panel.mainCard.getHeight() - (int) (panel.heightScale * 110.0));
                                panel.mainCard.animate().setDuration(250);
                                panel.mainCard.animate().setInterpolator(new AccelerateInterpolator(0.5F));
                                // SlideUpEndListener refreshes the content and restores the main
                                // card, and BusyResetListener on the back card clears
                                // panel.animating.
                                panel.mainCard.animate().setListener(new SlideUpEndListener(this));
                                panel.backCard.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                                panel.backCard.animate().scaleX(1.0F);
                                panel.backCard.animate().scaleY(1.0F);
                                panel.backCard.animate().setDuration(250);
                                panel.backCard.animate().setListener(new BusyResetListener(this));
                                panel.backCard.animate().start();
                            } else {
                                // Below API 12 the slide runs as a posted SlideUpRunnable using
                                // margin animations.
                                new Handler(Looper.getMainLooper()).post(new SlideUpRunnable(this));
                            }
                        }
                    } else if (panel.slideTarget == panel.stateDown) {
                        if (!panel.animating) {
                            panel.animating = true;
                            if (Build.VERSION.SDK_INT >= 12) {
                                panel.frontCard.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                                // Brings the front card down to the main card's resting Y while
                                // the main card shrinks to 95% behind it.
                                panel.frontCard.animate().y(panel.upperY);
                                panel.frontCard.animate().setDuration(250);
                                panel.frontCard.animate().setInterpolator(new AccelerateInterpolator(0.5F));
                                panel.frontCard.animate().setListener(new SlideDownEndListener(this));
                                panel.mainCard.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                                panel.mainCard.animate().scaleX(0.95F);
                                panel.mainCard.animate().scaleY(0.95F);
                                panel.mainCard.animate().setDuration(300);
                                // ScaleResetEndListener loads the new content, restores the main
                                // card's scale and clears panel.animating.
                                panel.mainCard.animate().setListener(new ScaleResetEndListener(this));
                            } else {
                                new Handler(Looper.getMainLooper()).post(new SlideDownRunnable(this));
                            }
                        }
                    }
                }
                // Remembers this event's Y so the next move adds only its own step.
                panel.startY = y;
            } else if (e.getAction() == 1) {
                if (!panel.animating) {
                    if (Build.VERSION.SDK_INT >= 12) {
                        panel.mainCard.setY(panel.upperY);
                        panel.frontCard.setY(-panel.frontCard.getHeight() - (int) (panel.heightScale * 110.0));
                    } else {
                        LinearLayout.LayoutParams p =
                                new LinearLayout.LayoutParams(panel.cardWidth, panel.cardHeight);
                        p.topMargin = panel.baseTopMargin;
                        p.bottomMargin = (int) (16.0 * panel.heightScale);
                        panel.mainCard.setLayoutParams(p);
                        LinearLayout.LayoutParams q =
                                new LinearLayout.LayoutParams(panel.cardWidth, panel.cardHeight);
                        q.topMargin = -(int) (1025.0 * panel.heightScale) - (int) (panel.heightScale * 110.0);
                        panel.frontCard.setLayoutParams(q);
                    }
                }
            }
        }
        // Returns true for every event so this view keeps receiving the rest of the gesture.
        return true;
    }
}
