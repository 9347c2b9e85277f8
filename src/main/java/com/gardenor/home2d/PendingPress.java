/*
 * A deferred tap: setPosition stores the item, and run launches it later.
 */
package com.gardenor.home2d;

/**
 * Launches the tapped item, unless the data or the window changed since the tap.
 */
class PendingPress extends WindowFocusTracker implements Runnable {
    private int position;

    PendingPress(CustomGridView view) {
        super(view);
    }

    void setPosition(int position) {
        this.position = position;
    }

    public void run() {
        // sameWindow comes from WindowFocusTracker; position is whatever setPosition last stored.
        if (!view.mDataChanged && sameWindow()) {
            view.launchItem(position);
        }
    }
}
