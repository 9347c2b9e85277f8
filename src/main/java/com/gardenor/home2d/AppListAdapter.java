/*
 * Starts from an empty ArrayList, so add, remove and clear work; removeApp removes one AppInfo
 * from that list.
 */
package com.gardenor.home2d;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The all-apps list; CustomGridView draws its items itself.
 */
class AppListAdapter extends ArrayAdapter<AppInfo> {

    AppListAdapter(Context context) {
        super(context, 0, new ArrayList<AppInfo>());
    }

    void removeApp(AppInfo info) {
        remove(info);
    }
}
