/*
 * Carries a live folder's source URI, title, display mode and base intent; every instance is typed
 * as a live-folder item.
 */
package com.gardenor.home2d;

import android.content.Intent;
import android.net.Uri;

/**
 * A live folder on the workspace: where its rows come from and how they are started.
 */
class LoadRequest extends ItemInfo {
    Uri uri;
    CharSequence title;
    int displayMode;
    Intent baseIntent;

    LoadRequest() {
        itemType = FavoritesColumns.ITEM_TYPE_LIVE_FOLDER;
    }
}
