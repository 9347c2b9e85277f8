/*
 * Records the grid view's window attach count. sameWindow is true only if the view still has
 * window focus and has not been reattached since that record.
 */
package com.gardenor.home2d;

class WindowFocusTracker {
	final CustomGridView view;
	private int windowAttachCount;

	WindowFocusTracker(CustomGridView view) {
		this.view = view;
	}

	public void rememberWindowAttachCount() {
		this.windowAttachCount = this.view.getWindowAttachCount();
	}

	public boolean sameWindow() {
		boolean sameWindow;
		boolean hasFocus = this.view.hasWindowFocus();
		if ((!hasFocus) || (this.view.getWindowAttachCount() != this.windowAttachCount)) {
			sameWindow = false;
		} else {
			sameWindow = true;
		}
		return sameWindow;
	}
}
