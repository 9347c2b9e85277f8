/*
 * Reuses rectangle objects across searches. acquire takes the most recently released slot, or
 * makes a new one, and overwrites all four fields. The pool list is guarded by its own lock.
 */
package com.gardenor.home2d;

import java.util.ArrayList;

/**
 * A vacant rectangle of cells. Slots come from a small pool; release() gives one back.
 */
final class CellSlot {
    private static final int POOL_LIMIT = 100;
    private static final ArrayList<CellSlot> pool = new ArrayList<CellSlot>();

    int cellX;
    int cellY;
    int spanX;
    int spanY;

    private CellSlot() {
    }

    static CellSlot acquire(int cellX, int cellY, int spanX, int spanY) {
        CellSlot slot;
        synchronized (pool) {
            slot = pool.isEmpty() ? new CellSlot() : pool.remove(pool.size() - 1);
        }
        slot.cellX = cellX;
        slot.cellY = cellY;
        slot.spanX = spanX;
        slot.spanY = spanY;
        return slot;
    }

    void release() {
        synchronized (pool) {
            // Once 100 slots are pooled, a released slot is not kept and is left to the garbage
            // collector.
            if (pool.size() < POOL_LIMIT) {
                pool.add(this);
            }
        }
    }
}
