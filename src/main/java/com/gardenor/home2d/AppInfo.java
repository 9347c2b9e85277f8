/*
 * Holds one app's intent, title, icon and cached label; the constructor sets the shortcut item
 * type, which a favorites row stores.
 */
package com.gardenor.home2d;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * A launchable activity: in the all-apps grid, or as a shortcut on the workspace.
 */
class AppInfo extends ItemInfo {
    Intent intent;
    CharSequence title;
    Bitmap icon;
    /**
     * The label as the grid renders it, kept so it is drawn only once.
     */
    Bitmap label;

    AppInfo() {
        itemType = FavoritesColumns.ITEM_TYPE_SHORTCUT;
    }
}
