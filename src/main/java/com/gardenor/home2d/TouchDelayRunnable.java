/*
 * Posts the pending press to the grid view unless its data has changed. Either way, it resets the
 * view's touch mode to -1.
 */
package com.gardenor.home2d;

class TouchDelayRunnable implements Runnable {
	final CustomGridView view;
	final PendingPress pendingPress;

	TouchDelayRunnable(CustomGridView view, PendingPress pendingPress) {
		this.view = view;
		this.pendingPress = pendingPress;
	}

	public void run() {
		if (!this.view.mDataChanged) {
			this.view.post(this.pendingPress);
		}
		this.view.mTouchMode = -1;
	}
}
