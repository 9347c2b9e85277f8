package com.gardenor.home2d;

import android.database.Cursor;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Queries a live folder's contents in the background and installs the adapter on the UI thread.
 */
class CursorLoadTask extends AsyncTask {
	private LoadRequest request;
	/**
	 * A weak reference keeps a pending query from holding a closed folder; both steps skip their
	 * work if it was collected, and the result step then closes the cursor.
	 */
	private final WeakReference folderRef;

	CursorLoadTask(LiveFolder layout) {
		super();
		this.folderRef = new WeakReference(layout);
	}

	protected Cursor loadCursor(LoadRequest[] requests) {
		LiveFolder folder;
		Cursor cursor = null;
		folder = ((LiveFolder) this.folderRef.get());
		if (folder != null) {
			// Only the first request is used; it is kept for building the adapter.
			this.request = requests[0];
			cursor = FolderCursorAdapter.query(folder.launcher, this.request);
		}
		return cursor;
	}

	protected void onCursorLoaded(Cursor cursor) {
		// A cancelled task closes its cursor instead of passing it to an adapter.
		if (!this.isCancelled()) {
			if (cursor != null) {
				LiveFolder folder = (LiveFolder) this.folderRef.get();
				if (folder != null) {
					Launcher launcher = folder.launcher;
					FolderCursorAdapter adapter = new FolderCursorAdapter(launcher, this.request, cursor);
					folder.setContentAdapter(adapter);
				} else {
					cursor.close();
				}
			}
		} else if (cursor != null) {
			cursor.close();
		}
	}

	protected Object doInBackground(Object[] params) {
		return this.loadCursor(((LoadRequest[]) params));
	}

	protected void onPostExecute(Object result) {
		this.onCursorLoaded(((Cursor) result));
	}

	// AsyncTask hands the result of a cancelled task here instead of to onPostExecute.
	protected void onCancelled(Object result) {
		this.onCursorLoaded(((Cursor) result));
	}
}
