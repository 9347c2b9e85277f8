/*
 * Selects the workspace screen held in an icon view's Integer tag on click or focus gain; a click
 * also posts this object so handleClick runs later on the view's thread.
 */
package com.gardenor.home2d;

import android.view.View;

class IconClickListener implements View.OnClickListener, View.OnFocusChangeListener, Runnable {

	final Launcher launcher;
	private final View view;

	public IconClickListener(Launcher launcher, View view) {
		this.launcher = launcher;
		this.view = view;
	}

	public void onClick(View view) {
		launcher.workspace.select(((Integer) view.getTag()).intValue());
		view.post(this);
	}

	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			launcher.workspace.select(((Integer) view.getTag()).intValue());
		}
	}

	public void run() {
		launcher.handleClick(view);
	}
}
