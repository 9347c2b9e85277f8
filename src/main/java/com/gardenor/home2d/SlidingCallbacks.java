/*
 * Callback pair that brings the drawer to rest fully open or fully closed.
 */
package com.gardenor.home2d;

/**
 * Settles the drawer open or closed.
 */
public interface SlidingCallbacks {
    void settleOpen();
    void settleClosed();
}
