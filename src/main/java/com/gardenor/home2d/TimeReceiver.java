/*
 * Broadcast receiver that refreshes the drawer's info line on every broadcast it receives.
 */
package com.gardenor.home2d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the drawer's info line on time, media and package broadcasts.
 */
class TimeReceiver extends BroadcastReceiver {
    final CWSlidingDrawer drawer;

    TimeReceiver(CWSlidingDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is ignored; every broadcast causes the same refresh.
        drawer.refreshInfo();
    }
}
