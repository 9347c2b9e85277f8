/*
 * Touch listener for the drawer's info area that never consumes an event.
 */
package com.gardenor.home2d;

import android.view.MotionEvent;
import android.view.View;

/**
 * Leaves touches on the info area to its click and long-click listeners.
 */
class TouchListener implements View.OnTouchListener {
    final CWSlidingDrawer drawer;

    TouchListener(CWSlidingDrawer drawer) {
        this.drawer = drawer;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Returning false lets the view's own click and long-click handling see the event.
        return false;
    }
}
