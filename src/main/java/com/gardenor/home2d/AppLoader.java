/*
 * Loads launcher entries for a given set of package names on a background thread and publishes
 * them to the app list and workspace. If the model's full application loader is still running,
 * run() hands the work back to the model and does nothing else. Otherwise it resolves the
 * packages' activities, posts their AppInfo entries to the UI thread in one batch, posts the
 * device-wide launcher activity count, then passes the package names to the workspace through its
 * handler. stop() only sets a flag that run() checks between these steps.
 */
package com.gardenor.home2d;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Message;

import java.util.HashMap;
import java.util.List;

class AppLoader implements Runnable {

    final LauncherModel model;
    private volatile boolean stopRequested;
    private final Launcher launcher;
    private final Workspace workspace;
    private String[] packageNames;

	private volatile boolean mRunning;

    AppLoader(LauncherModel model, Launcher launcher, Workspace workspace, String[] packageNames) {
        this.model = model;
        this.launcher = launcher;
        this.workspace = workspace;
		mRunning = false;
		this.packageNames = packageNames;
    }

	boolean isRunning() {
		return mRunning;
	}
		
    @Override
    public void run() {

		mRunning = true;
		
		// Resetting here means a stop() that arrives before run() begins is discarded; only a stop
		// during the run has an effect.
		stopRequested = false;

        // The full application list is still loading; hand over to the model's loader
        if (model.applicationsLoader != null && model.applicationsLoader.isRunning()) {
            model.runAppLoader(launcher, false);
			mRunning = false;
            return;
        }

		if (packageNames != null && packageNames.length > 0) {

			if (stopRequested == false) {
				final PackageManager packageManager = launcher.getPackageManager();


				List<ResolveInfo> apps = LauncherModel.loadSpecificActivities(packageManager, packageNames);

				// Fill the application list
				if (apps.size() > 0) {

					final AppListAdapter appList = model.applicationsAdapter;
					final HashMap<Long, AppInfo> map = model.appInfoCache;
					// The apps are added on the UI thread, which reads the adapter, in one batch;
					// the batch then has the list sorted once.
					BatchBuilder batch = new BatchBuilder(appList, false);

					for (ResolveInfo info : apps) {
						batch.addItem(LauncherModel.getAppInfo(packageManager, map, info, launcher));
					}
					launcher.runOnUiThread(batch);
				}


				Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				// This counts every launcher activity on the device, not just the requested
				// packages, and that total is what goes to the UI.
				final List<ResolveInfo> apps2 = launcher.getPackageManager().queryIntentActivities(mainIntent, 0);
				if (apps2 != null && stopRequested == false) {
					launcher.runOnUiThread(new AppCountUpdate(apps2.size(), launcher));
				}
			}
		}

		// The stop check and the workspace hand-off run under the model's monitor, so they don't
		// interleave with other code synchronized on the same model.
		synchronized (model) {

			if (stopRequested == false) {
				workspace.setPendingPackages(packageNames);
				// The message carries no data; the handler is expected to read the pending
				// packages set just above.
				Message message = workspace.handler.obtainMessage();
				workspace.handler.sendMessage(message);	
			}
		}
		mRunning = false;
    }

    void stop() {
        stopRequested = true;
    }
}
