/*
 * Holds one grid cell's position and span, and serves as context-menu info. It also keeps a list
 * of CellSlot entries describing vacant areas. markOccupied turns a row-major occupancy array into
 * a column-indexed grid and has CellLayout fill that list. findNearestCell then picks a slot that
 * fits a requested span. clearCells releases each slot before emptying the list.
 */
package com.gardenor.home2d;

import android.graphics.Rect;
import android.view.ContextMenu;
import android.view.View;

import java.util.ArrayList;

final class CellInfo implements ContextMenu.ContextMenuInfo {
    View view;
    int cellX;
    int cellY;
    int spanX;
    int spanY;
    int screen;
    boolean occupied;

    int maxCellX;
    int maxCellY;
    int maxSpanX;
    int maxSpanY;

    final ArrayList cells = new ArrayList(100);
    final Rect rect = new Rect();

    void markOccupied(boolean[] occupied, int width, int height) {
        if (cellX>=0 && cellY>=0) {
            // For example, with width 4 and height 2, flat index 5 is row 1, column 1, and lands
            // in flattened[1][1].
            boolean[][] flattened = new boolean[width][height];
            for (int i=0; i<height; i++) {
                for(int j=0; j<width; j++) {
                    flattened[j][i] = occupied[i*width+j];
                }
            }
            CellLayout.findVacantCells(this, cellX, cellY, width, height, flattened);
        } else {
            // A negative cellX or cellY means no cell: the maxima drop to Integer.MIN_VALUE and
            // the slot list is emptied.
            maxCellY = Integer.MIN_VALUE;
            maxCellX = Integer.MIN_VALUE;
            maxSpanY = Integer.MIN_VALUE;
            maxSpanX = Integer.MIN_VALUE;
            clearCells();
        }
    }

    boolean findVacantCell(int[] xy, int spanX, int spanY) {
        return findNearestCell(xy, spanX, spanY, true);
    }

    boolean findNearestCell(int[] xy, int spanX, int spanY, boolean clearAfter) {
        final ArrayList cells = this.cells;
        final int count = cells.size();

        boolean found = false;

        // Three checks run in order: this cell's own span, then an exact-size slot, then the first
        // slot at least as large. Each later match overwrites xy.
        if (this.spanX >= spanX && this.spanY >= spanY) {
            xy[0] = cellX;
            xy[1] = cellY;
            found = true;
        }

        for (int i = 0; i < count; i++) {
            CellSlot slot = (CellSlot) cells.get(i);
            if (slot.spanX == spanX && slot.spanY == spanY) {
                xy[0] = slot.cellX;
                xy[1] = slot.cellY;
                found = true;
                break;
            }
        }

        for (int i = 0; i < count; i++) {
            CellSlot slot = (CellSlot) cells.get(i);
            if (slot.spanX>=spanX && slot.spanY>=spanY) {
                xy[0] = slot.cellX;
                xy[1] = slot.cellY;
                found = true;
                break;
            }
        }

        // findVacantCell passes true, so afterwards only this cell's own span is checked until
        // markOccupied refills the list.
        if (clearAfter) {
            clearCells();
        }

        return found;
    }

    void clearCells() {
        final ArrayList cells = this.cells;
        final int count = cells.size();

        for (int i = 0; i < count; i++) {
            ((CellSlot) cells.get(i)).release();
        }

        cells.clear();
    }

    @Override
    public String toString() {
        return "Cell[view=" + (view == null ? "null" : view.getClass())
                + ", x=" + cellX + ", y=" + cellY + "]";
    }
}
