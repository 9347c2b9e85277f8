/*
 * Implemented by views passed to DragController.startDrag as a drag's source.
 */
package com.gardenor.home2d;

import android.view.View;

/**
 * A view that items can be dragged from.
 */
public interface DragSource {
    void onViewFocusChanged(View view, boolean hasFocus);
}
