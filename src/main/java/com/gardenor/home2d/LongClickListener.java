/*
 * Long-pressing the drawer's touch area asks the launcher to show the screen previews for that
 * area.
 */
package com.gardenor.home2d;

import android.view.View;

/**
 * A long press on the drawer's info area shows the screen previews there.
 */
class LongClickListener implements View.OnLongClickListener {
    final CWSlidingDrawer drawer;

    LongClickListener(CWSlidingDrawer drawer) {
        this.drawer = drawer;
    }

    public boolean onLongClick(View view) {
        drawer.launcher.showPreviews(drawer.touchArea);
        // Returning true consumes the press, so no click follows.
        return true;
    }
}
