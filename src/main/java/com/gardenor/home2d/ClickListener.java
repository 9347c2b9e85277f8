/*
 * Each tap advances infoType by one modulo 3 and has the drawer show the matching info; from 2,
 * the next value is (2 + 1) % 3 = 0.
 */
package com.gardenor.home2d;

import android.view.View;

/**
 * A tap on the drawer's info area shows the next kind of info: time, storage, running apps.
 */
class ClickListener implements View.OnClickListener {
    final CWSlidingDrawer drawer;

    ClickListener(CWSlidingDrawer drawer) {
        this.drawer = drawer;
    }

    public void onClick(View view) {
        drawer.infoType = (drawer.infoType + 1) % 3;
        drawer.refreshInfo();
    }
}
