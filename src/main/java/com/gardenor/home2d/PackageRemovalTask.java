/*
 * Removes apps of the given packages from the model's app adapter and appInfoCache, then has the
 * workspace refresh its shortcuts. run collects matching apps and posts their removal to the UI
 * thread. It then messages the model's handler, posts a new count of launchable activities and
 * passes the package list to the workspace handler. If the model's applications loader is running,
 * run instead stops the loader and reruns the app loader. stop sets a flag that run checks between
 * steps.
 */
package com.gardenor.home2d;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class PackageRemovalTask implements Runnable {
	final LauncherModel model;
	private final Launcher launcher;
	private final Workspace workspace;
	/**
	 * Both flags are volatile, so a write on one thread is seen by isRunning or run on another.
	 */
	private volatile boolean mRunning;
	private volatile boolean stopRequested;
	private String[] packageNames;

	PackageRemovalTask(LauncherModel model, Launcher launcher, Workspace w, String[] packages) {
		super();
		this.model = model;
		this.launcher = launcher;
		this.workspace = w;
		this.mRunning = false;
		this.packageNames = packages;
	}

	boolean isRunning() {
		return this.mRunning;
	}

	public void run() {
		this.mRunning = true;
		// Each run clears an earlier stop request, so stop affects only a run already in progress.
		this.stopRequested = false;
		if ((this.model.applicationsLoader == null) || (!this.model.applicationsLoader.isRunning())) {
			if ((this.packageNames != null) && (this.packageNames.length > 0) && (!this.stopRequested)) {
				final AppListAdapter apps = this.model.applicationsAdapter;
				List appToRemove = new ArrayList();
				int N = apps.getCount();
				// A stop during the scan returns at once, before anything is removed, posted or
				// sent.
				for (int i = 0; i < N; i++) {
					if (this.stopRequested) {
						this.mRunning = false;
						return;
					}
					AppInfo appInfo = (AppInfo) apps.getItem(i);
					ComponentName cname = appInfo.intent.getComponent();
					String[] packages = this.packageNames;
					for (String packageName : packages) {
						if (packageName.equals(cname.getPackageName())) {
							appToRemove.add(appInfo);
						}
					}
				}
				HashMap componentList = this.model.appInfoCache;
				// Matches are collected first and removed afterwards, on the UI thread that reads
				// the adapter, so the adapter is not changed while it is being indexed. Change
				// notification is turned off before each removal.
				this.launcher.runOnUiThread(new Runnable() {
					public void run() {
						for (AppInfo info1 : (List<AppInfo>) appToRemove) {
							apps.setNotifyOnChange(false);
							apps.removeApp(info1);
							componentList.remove(info1.intent.getComponent());
						}
					}
				});
				if (appToRemove.size() > 0) {
					Message message = this.model.handler.obtainMessage();
					this.model.handler.sendMessage(message);
				}
				Intent mainIntent = new Intent("android.intent.action.MAIN", null);
				mainIntent.addCategory("android.intent.category.LAUNCHER");
				List<ResolveInfo> launchables = this.launcher.getPackageManager().queryIntentActivities(mainIntent, 0);
				if ((launchables != null) && (!this.stopRequested)) {
					this.launcher.runOnUiThread(new AppCountUpdate(launchables.size(), this.launcher));
				}
			}
			// This block also runs when the package list is null or empty. The stop flag is
			// checked again while the model lock is held.
			synchronized (this.model) {
				if (!this.stopRequested) {
					this.workspace.setPendingPackages(this.packageNames);
					Message m = this.workspace.handler.obtainMessage();
					this.workspace.handler.sendMessage(m);
				}
			}
			this.mRunning = false;
		} else {
			this.model.stopLoader();
			this.model.runAppLoader(this.launcher, false);
			this.mRunning = false;
		}
	}

	void stop() {
		this.stopRequested = true;
	}
}
