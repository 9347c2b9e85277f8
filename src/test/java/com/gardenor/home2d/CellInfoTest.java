/*
 * Unit tests of CellInfo's vacancy search that need no running activity. touched() builds an info
 * for a touched cell with a square span and any vacant slots already found. markOccupied reads a
 * row-major occupied grid and records the free area around the touched cell. findVacantCell and
 * findNearestCell then pick a spot from the slots, or else fall back to the touched cell.
 */
package com.gardenor.home2d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CellInfoTest {

    private static CellInfo touched(int x, int y, int span, CellSlot... slots) {
        CellInfo info = new CellInfo();
        info.cellX = x;
        info.cellY = y;
        info.spanX = span;
        info.spanY = span;
        for (CellSlot slot : slots) {
            info.cells.add(slot);
        }
        return info;
    }

    @Test
    public void markOccupiedReadsTheCellsRowMajor() {
        boolean[] occupied = new boolean[16];
        // Row-major in a 4 x 4 grid: index 9 is 2 * 4 + 1, the cell (1, 2).
        occupied[9] = true;
        CellInfo onIt = touched(1, 2, 1);
        onIt.markOccupied(occupied, 4, 4);
        assertTrue(onIt.cells.isEmpty());
        // The touched cell itself is occupied, so no slot is recorded and maxSpanX keeps its
        // starting value.
        assertEquals(Integer.MIN_VALUE, onIt.maxSpanX);

        CellInfo beside = touched(2, 1, 1);
        beside.markOccupied(occupied, 4, 4);
        // From (2, 1) the free rectangle around the occupied (1, 2) spans 8 cells in all.
        assertEquals(8, beside.maxSpanX * beside.maxSpanY);
        int[] xy = new int[2];
        assertTrue(beside.findVacantCell(xy, 2, 2));
        // The 2 x 2 spot starts at the touched cell itself.
        assertArrayEquals(new int[] { 2, 1 }, xy);
        assertTrue(beside.cells.isEmpty());
    }

    @Test
    public void nearestCellTakesALargerSlotOverAnExactOneOverTheTouchedCell() {
        int[] xy = new int[2];
        // With no slots the touched cell is the answer.
        assertTrue(touched(0, 0, 1).findNearestCell(xy, 1, 1, false));
        assertArrayEquals(new int[] { 0, 0 }, xy);

        // A single exact slot is taken over the touched cell.
        assertTrue(touched(0, 0, 1, CellSlot.acquire(1, 3, 1, 1)).findNearestCell(xy, 1, 1, false));
        assertArrayEquals(new int[] { 1, 3 }, xy);

        // A 2 x 2 slot wins over an exact 1 x 1 slot when asked for 1 x 1.
        assertTrue(touched(0, 0, 1, CellSlot.acquire(2, 2, 2, 2), CellSlot.acquire(1, 3, 1, 1))
                .findNearestCell(xy, 1, 1, false));
        assertArrayEquals(new int[] { 2, 2 }, xy);

        // A 1 x 1 slot cannot hold 2 x 1, so the search fails and leaves xy as it was.
        assertFalse(touched(3, 3, 0, CellSlot.acquire(1, 3, 1, 1)).findNearestCell(xy, 2, 1, true));
        assertArrayEquals(new int[] { 2, 2 }, xy);
    }
}
