/*
 * A Runnable whose run does no work; it only stores the Launcher it is given.
 */
package com.gardenor.home2d;

class NoOpRunnable implements Runnable {
    final Launcher launcher;

    NoOpRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    public void run() {
    }
}
