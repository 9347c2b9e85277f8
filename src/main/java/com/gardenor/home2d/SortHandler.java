/*
 * On any message, sorts the model's app adapter with AppOrderComparator, then notifies its
 * observers so bound views refresh.
 */
package com.gardenor.home2d;

import android.os.Handler;
import android.os.Message;

class SortHandler extends Handler {
	final LauncherModel model;

	SortHandler(LauncherModel model) {
		super();
		this.model = model;
	}

	public void handleMessage(Message m) {
		this.model.applicationsAdapter.sort(new AppOrderComparator());
		this.model.applicationsAdapter.notifyDataSetChanged();
	}
}
