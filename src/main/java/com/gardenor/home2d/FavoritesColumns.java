/*
 * Names the favorites table's columns for the provider's CREATE TABLE and for the launcher's reads
 * and writes; _ID comes from BaseColumns.
 */
package com.gardenor.home2d;

import android.provider.BaseColumns;

/**
 * Columns of the favorites table, which holds the workspace items.
 */
interface FavoritesColumns extends BaseColumns {
    String TITLE = "title";
    /**
     * A shortcut's intent, or a live folder's base intent, as Intent.toUri(0).
     */
    String INTENT = "intent";
    String ITEM_TYPE = "itemType";
    String SCREEN = "screen";
    String CELLX = "cellX";
    String CELLY = "cellY";
    /**
     * A live folder's content uri and display mode.
     */
    String URI = "uri";
    String DISPLAY_MODE = "displayMode";

    /**
     * Stored in ITEM_TYPE.
     */
    int ITEM_TYPE_SHORTCUT = 0;
    int ITEM_TYPE_LIVE_FOLDER = 1;
}
