/*
 * Runs when the popup is dismissed. It clears the drawable of every ImageView in the grid stored
 * under one view tag and recycles the bitmaps listed under another. It then clears both tags and
 * unregisters itself.
 */
package com.gardenor.home2d;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.ArrayList;

class PopupCleanupListener implements PopupWindow.OnDismissListener {
    final Launcher launcher;
    final View view;
    final PopupWindow popup;

    PopupCleanupListener(Launcher launcher, View view, PopupWindow popup) {
        this.launcher = launcher;
        this.view = view;
        this.popup = popup;
    }

    public void onDismiss() {
        ViewGroup parent = (ViewGroup) view.getTag(2131165190);
        int children = parent.getChildCount();
        for (int i = 0; i < children; i++) {
            ViewGroup col = (ViewGroup) parent.getChildAt(i);
            int count = col.getChildCount();
            for (int j = 0; j < count; j++) {
                ((ImageView) col.getChildAt(j)).setImageDrawable(null);
            }
        }

        // The grid's images were cleared just before this loop, so any drawable built on these
        // bitmaps is detached before they are recycled.
        for (Bitmap b : (ArrayList<Bitmap>) view.getTag(2131165187)) {
            b.recycle();
        }

        // Clearing the tags drops the view's references to the grid and to the recycled bitmap
        // list.
        view.setTag(2131165190, null);
        view.setTag(2131165187, null);

        popup.setOnDismissListener(null);
    }
}
