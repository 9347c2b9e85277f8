/*
 * Redraws the CustomGridView by invalidating it each time the observed data set reports a change.
 */
package com.gardenor.home2d;

import android.database.DataSetObserver;

class InvalidateObserver extends DataSetObserver {
	final CustomGridView view;

	InvalidateObserver(CustomGridView view) {
		super();
		this.view = view;
	}

	public void onChanged() {
		this.view.invalidate();
	}
}
