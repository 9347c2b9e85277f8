/*
 * Callbacks for a drop, with its source, payload and location, and for the end of a drag.
 */
package com.gardenor.home2d;

import android.view.View;

public interface DragListener {
    void onDrop(View child, DragSource source, Object info, int dropLocation);
    void onDragEnd();
}
