/*
 * On any message, refreshes workspace shortcuts for the pending package list set beforehand. It
 * logs the refresh, then clears the list, so a repeated message does nothing.
 */
package com.gardenor.home2d;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class SdcardUpdateHandler extends Handler {
	final Workspace workspace;

	SdcardUpdateHandler(Workspace workspace) {
		super();
		this.workspace = workspace;
	}

	public void handleMessage(Message m) {
		if (this.workspace.pendingPackages != null) {
			this.workspace.updateShortcutsForPackages(this.workspace.pendingPackages);
			Log.i("Workspace", "Update packages from SDcard\'s state on Workspace");
			this.workspace.pendingPackages = null;
		}
	}
}
