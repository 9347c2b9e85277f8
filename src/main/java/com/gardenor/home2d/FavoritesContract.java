/*
 * Builds content URIs for the favorites table of the settings provider. It offers fixed table URIs
 * with notify true or false, plus per-row URIs. For example, id 7 with notify false gives
 * .../favorites/7?notify=false.
 */
package com.gardenor.home2d;

import android.net.Uri;

final class FavoritesContract implements FavoritesColumns {
    static final Uri CONTENT_URI;
    static final Uri NO_NOTIFY_CONTENT_URI;
    
    static {
        CONTENT_URI = Uri.parse("content://com.gardenor.home2d.settings/favorites?notify=true");
        NO_NOTIFY_CONTENT_URI = Uri.parse("content://com.gardenor.home2d.settings/favorites?notify=false");

    }
    
    static Uri getFavoritesUri(long id, boolean notify) {
        return Uri.parse("content://com.gardenor.home2d.settings/favorites/" + id + "?notify=" + notify);
    }
}
