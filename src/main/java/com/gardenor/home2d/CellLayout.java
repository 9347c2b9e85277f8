/*
 * Places item views in a fixed grid and answers cell questions for the launcher and the drag
 * controller. onMeasure splits the padded area into equal cells, and onLayout puts each child in
 * the cell its ItemInfo tag names. A DOWN touch is turned into a CellInfo and kept, so a later
 * long press can hand it out as context menu info. findVacantCells searches a boolean occupancy
 * grid for free rectangles around one cell.
 */
package com.gardenor.home2d;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * One workspace screen: a grid of 4 x 4 cells, each holding at most one item view. The view's tag
 * is its ItemInfo, which gives its cell.
 */
public class CellLayout extends ViewGroup {
    static final int COUNT_X = 4;
    static final int COUNT_Y = 4;

    /**
     * Cell size in pixels, set in onMeasure; cellIndexAt and onLayout need a measure pass first.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * The cell under the last DOWN; a long press reports it.
     */
    private CellInfo touchedCell;

    public CellLayout(Context context) {
        super(context);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    int getScreen() {
        // The screen number is this layout's index in its parent, so reordering the parent's
        // children renumbers the screens.
        return ((ViewGroup) getParent()).indexOfChild(this);
    }

    void addItemView(View view, ItemInfo item) {
        // The tag is set before the view is added, since measuring, layout and hit tests read
        // every child's tag as an ItemInfo.
        view.setTag(item);
        addView(view);
    }

    private View getViewAt(int cellX, int cellY) {
        // Linear scan over the children; returns the first child whose item sits in the cell, or
        // null for an empty cell.
        for (int i = 0; i < getChildCount(); i++) {
            ItemInfo item = (ItemInfo) getChildAt(i).getTag();
            if (item.cellX == cellX && item.cellY == cellY) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Row-major: cell (x, y) is at y * COUNT_X + x.
     */
    boolean[] getOccupied() {
        boolean[] occupied = new boolean[COUNT_X * COUNT_Y];
        for (int i = 0; i < getChildCount(); i++) {
            ItemInfo item = (ItemInfo) getChildAt(i).getTag();
            // Example: an item at cellX 2, cellY 1 sets index 1 * 4 + 2 = 6.
            occupied[item.cellY * COUNT_X + item.cellX] = true;
        }
        return occupied;
    }

    /**
     * The index (y * COUNT_X + x) of the cell under a point in this view; points outside fall
     * into the nearest cell.
     */
    int cellIndexAt(int x, int y) {
        // Integer division finds the column and clamping keeps it in 0..3. Example: with no
        // padding and cellWidth 100, x = 250 gives column 2 and x = 900 gives column 3.
        int cellX = Math.max(0, Math.min(COUNT_X - 1, (x - getPaddingLeft()) / cellWidth));
        int cellY = Math.max(0, Math.min(COUNT_Y - 1, (y - getPaddingTop()) / cellHeight));
        return cellY * COUNT_X + cellX;
    }

    CellInfo cellInfoAt(int index) {
        CellInfo info = new CellInfo();
        // Example: index 6 gives cellX 6 % 4 = 2 and cellY 6 / 4 = 1.
        info.cellX = index % COUNT_X;
        info.cellY = index / COUNT_X;
        info.spanX = 1;
        info.spanY = 1;
        info.screen = getScreen();
        info.view = getViewAt(info.cellX, info.cellY);
        info.occupied = info.view != null;
        return info;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchedCell = cellInfoAt(cellIndexAt((int) event.getX(), (int) event.getY()));
        }
        // Returning false only observes the gesture, so the children still receive it.
        return false;
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return touchedCell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Remainder pixels are dropped: 1003 pixels wide with no padding gives cells 250 pixels
        // wide.
        cellWidth = (width - getPaddingLeft() - getPaddingRight()) / COUNT_X;
        cellHeight = (height - getPaddingTop() - getPaddingBottom()) / COUNT_Y;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is forced to exactly one cell, whatever its own layout params ask for.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo item = (ItemInfo) child.getTag();
            // Positions come only from the tag's cell; the child's order among the children plays
            // no part.
            int left = getPaddingLeft() + item.cellX * cellWidth;
            int top = getPaddingTop() + item.cellY * cellHeight;
            child.layout(left, top, left + cellWidth, top + cellHeight);
        }
    }

    /**
     * Lists in info.cells every vacant rectangle that holds cell (x, y), and records the largest
     * in the max fields. The rectangles are listed from the touched cell outwards, so the first is
     * the touched cell alone. An occupied touched cell gives no rectangles.
     */
    static void findVacantCells(CellInfo info, int x, int y, int xCount, int yCount, boolean[][] occupied) {
        info.clearCells();
        info.maxCellX = Integer.MIN_VALUE;
        info.maxCellY = Integer.MIN_VALUE;
        info.maxSpanX = Integer.MIN_VALUE;
        info.maxSpanY = Integer.MIN_VALUE;
        // Any vacant rectangle has area above 0 and replaces this starting value; if none is
        // vacant, the max fields stay at Integer.MIN_VALUE.
        int maxArea = 0;
        // Every candidate has left <= x <= right and top <= y <= bottom, and it widens only up to
        // xCount and yCount.
        for (int left = x; left >= 0; left--) {
            for (int top = y; top >= 0; top--) {
                for (int right = x; right < xCount; right++) {
                    for (int bottom = y; bottom < yCount; bottom++) {
                        if (!isVacant(occupied, left, top, right, bottom)) {
                            // A taller rectangle holds this one, so it is not vacant either.
                            break;
                        }
                        int spanX = right - left + 1;
                        int spanY = bottom - top + 1;
                        info.cells.add(CellSlot.acquire(left, top, spanX, spanY));
                        // Strictly greater keeps the first rectangle found among equal areas, so a
                        // 1 x 2 found before a 2 x 1 stays the maximum.
                        if (spanX * spanY > maxArea) {
                            maxArea = spanX * spanY;
                            info.maxCellX = left;
                            info.maxCellY = top;
                            info.maxSpanX = spanX;
                            info.maxSpanY = spanY;
                        }
                    }
                }
            }
        }
    }

    private static boolean isVacant(boolean[][] occupied, int left, int top, int right, int bottom) {
        // occupied is indexed column first, as occupied[x][y], and the bounds are inclusive.
        for (int x = left; x <= right; x++) {
            for (int y = top; y <= bottom; y++) {
                if (occupied[x][y]) {
                    return false;
                }
            }
        }
        return true;
    }
}
