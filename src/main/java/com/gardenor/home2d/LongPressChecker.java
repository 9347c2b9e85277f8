package com.gardenor.home2d;

import android.view.ViewConfiguration;

/**
 * Acts only if the view is still in touch mode 0, then moves it to 1.
 */
final class LongPressChecker implements Runnable {
	private int savedWindowAttachCount;
	final CustomGridView view;

	public LongPressChecker(CustomGridView view, int savedWindowAttachCount) {
		super();
		this.view = view;
		this.savedWindowAttachCount = -1;
		this.savedWindowAttachCount = savedWindowAttachCount;
		return;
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
		return;
	}
}
