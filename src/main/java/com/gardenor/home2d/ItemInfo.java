/*
 * id stays NO_ID until the row is inserted; subclasses add content.
 */
package com.gardenor.home2d;

/**
 * An item on the workspace: its favorites row, its type and its cell.
 */
class ItemInfo {
    static final int NO_ID = -1;

    long id = NO_ID;
    int itemType;
    int screen;
    int cellX;
    int cellY;
}
