package com.igaworks.adpopcorn.pluslock.animation;

import android.view.MotionEvent;
import android.view.View;

/**
 * Unlocks the host while the button is pressed and locks it again on release.
 */
class PanelButtonTouchListener implements View.OnTouchListener {
    final LockScreenView host;

    PanelButtonTouchListener(LockScreenView v) { host = v; }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL; a move leaves the lock state as
        // it is.
        if (action == 0) {
            host.setLocked(false);
        } else if (action == 1 || action == 3) {
            host.setLocked(true);
        }
        // Returns false so the button's own click and press handling still runs.
        return false;
    }
}
