/*
 * Passes a fixed app count to the launcher: run() hands the count stored at construction to
 * Launcher.updateAppCount.
 */
package com.gardenor.home2d;

/**
 * Shows the number of apps; posted to the UI thread by the loaders.
 */
class AppCountUpdate implements Runnable {
    private final int count;
    private final Launcher launcher;

    AppCountUpdate(int count, Launcher launcher) {
        this.count = count;
        this.launcher = launcher;
    }

    public void run() {
        launcher.updateAppCount(count);
    }
}
