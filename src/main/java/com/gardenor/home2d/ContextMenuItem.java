/*
 * An immutable menu entry loaded from string and drawable resources for its owning ItemInfo; an
 * iconId of -1 leaves icon null.
 */
package com.gardenor.home2d;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ContextMenuItem {
    public final int id;

    public final CharSequence text;
    public final Drawable icon;

    final ItemInfo owner;

    public ContextMenuItem(ItemInfo owner, Resources res, int textId, int iconId, int id) {
        this.owner = owner;
        text = res.getString(textId);
        if (iconId != -1) {
            icon = res.getDrawable(iconId);
        } else {
            icon = null;
        }
        this.id = id;
    }
}
