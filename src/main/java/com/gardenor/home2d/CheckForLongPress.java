/*
 * Settles a press that is still held when the long-press delay ends. It acts only in touch mode 1,
 * with a real position, while sameWindow() holds. performLongPress gets the position and its
 * adapter id; success sets mode -1 and clears the press, failure sets mode 2.
 */
package com.gardenor.home2d;

/**
 * Runs after the long-press timeout: an item still pressed starts a drag.
 */
class CheckForLongPress extends WindowFocusTracker implements Runnable {

    CheckForLongPress(CustomGridView view) {
        super(view);
    }

    public void run() {
        int position = view.pressedPosition;
        if (view.mTouchMode == 1 && position >= 0 && sameWindow()) {
            if (view.performLongPress(position, view.adapter.getItemId(position))) {
                // The drag owns the gesture now, so the press ends without a highlight.
                view.mTouchMode = -1;
                view.setPressedPosition(-1);
                view.invalidate();
            } else {
                view.mTouchMode = 2;
            }
        }
    }
}
