/*
 * Loads the launcher's app list on a worker thread: queries activities that answer MAIN with the
 * LAUNCHER category, converts each through the model's cache, and hands them to the UI thread in
 * batches. stop may be called from another thread; the volatile flag is polled between items, and
 * once it is set the model is not marked fully loaded. The launcher is held weakly so a pending
 * load does not keep it alive.
 */
package com.gardenor.home2d;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

class AppLoaderTask implements Runnable {

	private final int mId;
	private final boolean highPriority;
	private final WeakReference launcherRef;
	private volatile boolean mRunning;
	private volatile boolean stopRequested;
	final LauncherModel model;

	AppLoaderTask(LauncherModel enclosing, Launcher launcher, boolean highPriority) {
		model = enclosing;
		this.highPriority = highPriority;
		launcherRef = new WeakReference(launcher);
		mRunning = true;
		// Each task takes a distinct id from the shared counter.
		mId = LauncherModel.loaderIdCounter.getAndIncrement();
	}

	boolean isRunning() {
		return mRunning;
	}

	public void run() {

		// Low-priority loads run in the background, so they yield to the UI.
		android.os.Process.setThreadPriority(highPriority ? android.os.Process.THREAD_PRIORITY_DEFAULT : android.os.Process.THREAD_PRIORITY_BACKGROUND);
		Intent mainIntent = new Intent("android.intent.action.MAIN", null);
		mainIntent.addCategory("android.intent.category.LAUNCHER");
		final Launcher launcher = (Launcher) launcherRef.get();
		// The launcher may be gone before the task runs.
		if (launcher == null) {
			mRunning = false;
			return;
		}
		final PackageManager packageManager = launcher.getPackageManager();

		List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);

		if (apps != null) {
			launcher.runOnUiThread(new AppCountUpdate(apps.size(), launcher));
		}
		
		if (apps != null && !stopRequested) {
			final int N = apps.size();

			// Items are collected in batches; each full batch is handed to the UI thread
			final AppListAdapter adapter = model.applicationsAdapter;

			BatchBuilder batch = new BatchBuilder(adapter, true);
			final HashMap mapping = model.appInfoCache;
			for (int i = 0; i < N && !stopRequested; i++) {
				AppInfo application = LauncherModel.getAppInfo(packageManager, mapping, apps.get(i), launcher);

				// addItem returns true when a batch is full; a fresh builder is started so the
				// posted one is not added to while the UI thread handles it.
				if (batch.addItem(application) && !stopRequested) {
					launcher.runOnUiThread(batch);
					batch = new BatchBuilder(adapter, false);
				}
			}
			// Posts the final, possibly partial batch, even after a stop.
			launcher.runOnUiThread(batch);

		}
		synchronized (model) {
			if (!stopRequested) {
				model.allAppsLoaded = true;
			}
		}
		mRunning = false;
	}

	void stop() {
		stopRequested = true;
	}
}
