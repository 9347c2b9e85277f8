/*
 * Overlays the dragged bitmap on top of all children and takes over the gesture while a drag runs.
 * Before a drag, intercepted events only record the finger position, which startDrag needs to work
 * out the bitmap's offset. During a drag every event is handled here: UP drops and then ends,
 * CANCEL only ends, and each event redraws. endDrag always calls the listener, so the listener
 * must be set before any drag starts.
 */
package com.gardenor.home2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The launcher's root: carries a dragged item under the finger and drops it on the workspace cell
 * or the delete zone beneath.
 */
public class DragController extends FrameLayout {
    private DragListener listener;
    private boolean dragging;
    private Bitmap dragBitmap;
    private final Rect texture = new Rect();
    private final RectF dragRect = new RectF();
    private final Paint dragPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private DragSource dragSource;
    private Object dragInfo;
    private float touchX;
    private float touchY;
    private float offsetX;
    private float offsetY;
    /**
     * Scratch array for getLocationInWindow, reused by startDrag.
     */
    private final int[] location = new int[2];

    public DragController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 192 of 255 draws the carried bitmap about three-quarters opaque.
        dragPaint.setAlpha(192);
    }

    void setDragListener(DragListener listener) {
        this.listener = listener;
    }

    boolean isDragging() {
        return dragging;
    }

    /**
     * Starts carrying the texture rectangle of the bitmap. x and y place the bitmap in the source
     * view's coordinates; it keeps its offset from the finger while it moves.
     */
    public void startDrag(Bitmap bitmap, int x, int y, int textureLeft, int textureTop, int textureWidth,
            int textureHeight, DragSource source, Object info, int action) {
        ((View) source).getLocationInWindow(location);
        // Turns the bitmap corner into window coordinates; subtracting this view's window position
        // below puts it in this view's coordinates.
        float left = location[0] + x;
        float top = location[1] + y;
        getLocationInWindow(location);
        // Example: the finger at 100 and the bitmap corner at 80 give an offset of 20, so
        // dispatchDraw keeps the corner 20 pixels left of the finger.
        offsetX = touchX - (left - location[0]);
        offsetY = touchY - (top - location[1]);
        dragBitmap = bitmap;
        texture.set(textureLeft, textureTop, textureLeft + textureWidth, textureTop + textureHeight);
        dragSource = source;
        dragInfo = info;
        dragging = true;
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (dragging) {
            // Takes the gesture from the view where it began.
            onTouchEvent(event);
            return true;
        }
        // startDrag reads these values, so they hold the last position seen before the drag began.
        touchX = event.getX();
        touchY = event.getY();
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            drop();
            endDrag();
            break;
        case MotionEvent.ACTION_CANCEL:
            endDrag();
            break;
        default:
            break;
        }
        invalidate();
        return true;
    }

    private void drop() {
        View deleteZone = findViewById(R.id.delete_zone);
        Rect hit = new Rect();
        deleteZone.getHitRect(hit);
        // getHitRect is in the parent's coordinates, and the zone's parent is this view, so it
        // compares directly with the touch point. The delete zone receives location 0.
        if (deleteZone.getVisibility() == VISIBLE && hit.contains((int) touchX, (int) touchY)) {
            listener.onDrop(deleteZone, dragSource, dragInfo, 0);
        } else {
            Workspace workspace = (Workspace) findViewById(R.id.workspace);
            CellLayout screen = workspace.getScreen(workspace.getCurrentScreen());
            // Subtracts the workspace's and the current screen's offsets to get screen-local
            // coordinates for cellIndexAt.
            int x = (int) touchX - workspace.getLeft() - screen.getLeft();
            int y = (int) touchY - workspace.getTop() - screen.getTop();
            listener.onDrop(screen, dragSource, dragInfo, screen.cellIndexAt(x, y));
        }
    }

    private void endDrag() {
        dragging = false;
        // dispatchDraw stops drawing once dragging is false, and the cleared references let the
        // bitmap and item go.
        dragBitmap = null;
        dragInfo = null;
        listener.onDragEnd();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the dragged bitmap stays on top.
        super.dispatchDraw(canvas);
        if (dragging) {
            float left = touchX - offsetX;
            float top = touchY - offsetY;
            // The target rectangle has the texture's size, so the bitmap region is drawn unscaled.
            dragRect.set(left, top, left + texture.width(), top + texture.height());
            canvas.drawBitmap(dragBitmap, texture, dragRect, dragPaint);
        }
    }
}
