/*
 * Runs after the tap delay on the grid and advances a pending press. Unless the data changed, it
 * schedules the long-press check, which is made once per view and then reused. Before each post,
 * the check notes the window attach count, so it can tell later whether the window changed.
 */
package com.gardenor.home2d;

import android.view.ViewConfiguration;

/**
 * Acts only if the view is still in touch mode 0, then moves it to 1.
 */
final class CheckForTap implements Runnable {
	private int position;
	final CustomGridView view;

	public CheckForTap(CustomGridView view, int position) {
		super();
		this.view = view;
		this.position = position;
	}

	public void run() {
		if (this.view.mTouchMode == 0) {
			this.view.mTouchMode = 1;
			if (!this.view.mDataChanged) {
				// Long-clickable views get the check after the system long-press timeout; others
				// go straight to mode 2.
				if (this.view.isLongClickable()) {
					if (this.view.longPressCheck == null) {
						this.view.longPressCheck = new CheckForLongPress(this.view);
					}
					this.view.longPressCheck.rememberWindowAttachCount();
					this.view.postDelayed(this.view.longPressCheck, ViewConfiguration.getLongPressTimeout());
				} else {
					this.view.mTouchMode = 2;
				}
			}
		}
	}
}
