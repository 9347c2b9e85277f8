/*
 * Callbacks that mark the start and the end of a scroll.
 */
package com.gardenor.home2d;

public interface ScrollListener {
    void onScrollStarted();
    void onScrollEnded();
}
