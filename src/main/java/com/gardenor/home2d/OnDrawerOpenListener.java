/*
 * Callback with one method, called once the drawer has opened.
 */
package com.gardenor.home2d;

/**
 * Notified when the drawer opens.
 */
public interface OnDrawerOpenListener {
    void onDrawerOpened();
}
