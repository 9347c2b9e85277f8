/*
 * A single callback that reports that a drawer has closed.
 */
package com.gardenor.home2d;

public interface DrawerCloseListener {
    void onDrawerClosed();
}
