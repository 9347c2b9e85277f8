/*
 * update() asks its parent, which must be a DragController, whether a drag runs; callers invoke it
 * whenever the drag state changes.
 */
package com.gardenor.home2d;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Drop target that uninstalls the dropped app; shown only while a drag is in progress.
 */
public class DeleteZone extends TextView {

    public DeleteZone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void update() {
        setVisibility(((DragController) getParent()).isDragging() ? VISIBLE : GONE);
    }
}
