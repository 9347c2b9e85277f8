/*
 * Holds the launcher's list of apps: an adapter of AppInfo entries, a cache that builds each entry
 * once per component, and the threads that fill or trim the list. runAppLoader always stops a
 * running loader before it starts a new thread, and each before... hook stops the opposite
 * external-storage task. addPackage and removePackage apply package broadcasts on the calling
 * thread, change the adapter with notification off, and then post one message so the handler
 * re-sorts.
 */
package com.gardenor.home2d;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The list of all apps and the tasks that load it and follow package changes.
 */
class LauncherModel {
    static final AtomicInteger loaderIdCounter = new AtomicInteger(1);

    /**
     * Lowercases both labels with the default locale, then compares them with the default locale's
     * Collator, so case never decides the order: "apple" against "Banana" compares "apple" with
     * "banana" and comes first. A null label throws NullPointerException.
     */
    static final Comparator<String> labelComparator = new Comparator<String>() {
        private final Collator collator = Collator.getInstance();

        public int compare(String first, String second) {
            return collator.compare(first.toLowerCase(), second.toLowerCase());
        }
    };

    final AppListAdapter applicationsAdapter;
    /**
     * AppInfo by ComponentName, shared by the loaders so each app is built once.
     */
    final HashMap appInfoCache = new HashMap();
    AppLoaderTask applicationsLoader;
    boolean allAppsLoaded;
    /**
     * Created on the main thread; any message re-sorts the list.
     */
    final SortHandler handler;

    private AppLoader packageLoader;
    private PackageRemovalTask removalTask;

    LauncherModel(Context context) {
        applicationsAdapter = new AppListAdapter(context);
        handler = new SortHandler(this);
    }

    /**
     * The key is package plus activity class, so a repeat call returns the same AppInfo instance
     * and the label and icon load only once. A miss builds a launch intent for that component,
     * reads the label, and rasterises and resizes the icon before caching the entry.
     */
    static AppInfo getAppInfo(PackageManager manager, HashMap cache, ResolveInfo info, Context context) {
        ComponentName component = new ComponentName(info.activityInfo.applicationInfo.packageName,
                info.activityInfo.name);
        AppInfo application = (AppInfo) cache.get(component);
        if (application == null) {
            application = new AppInfo();
            application.intent = new Intent(Intent.ACTION_MAIN);
            application.intent.addCategory(Intent.CATEGORY_LAUNCHER);
            application.intent.setComponent(component);
            // NEW_TASK puts the app in its own task, and RESET_TASK_IF_NEEDED returns an existing
            // task to its root when the app is launched from here again.
            application.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            application.title = info.loadLabel(manager);
            application.icon = IconResizer.resizeBitmap(drawIcon(info.activityInfo.loadIcon(manager)), context);
            cache.put(component, application);
        }
        return application;
    }

    static Bitmap drawIcon(Drawable drawable) {
        // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below 1,
        // so such a drawable is drawn into a 1x1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Runs one launcher-activity query per package and joins the results in package order; an
     * empty array gives an empty list.
     */
    static List<ResolveInfo> loadSpecificActivities(PackageManager manager, String[] packages) {
        List<ResolveInfo> activities = new ArrayList<ResolveInfo>();
        for (String packageName : packages) {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setPackage(packageName);
            activities.addAll(manager.queryIntentActivities(mainIntent, 0));
        }
        return activities;
    }

    /**
     * Synchronized so two callers cannot both stop the same old loader and each start a new
     * thread.
     */
    synchronized void runAppLoader(Launcher launcher, boolean highPriority) {
        stopLoader();
        allAppsLoaded = false;
        applicationsLoader = new AppLoaderTask(this, launcher, highPriority);
        new Thread(applicationsLoader, "AppLoader").start();
    }

    void stopLoader() {
        if (applicationsLoader != null && applicationsLoader.isRunning()) {
            applicationsLoader.stop();
        }
    }

    void beforeExternalAppsAvailable() {
        if (removalTask != null && removalTask.isRunning()) {
            removalTask.stop();
        }
    }

    void beforeExternalAppsUnavailable() {
        if (packageLoader != null && packageLoader.isRunning()) {
            packageLoader.stop();
        }
    }

    /**
     * Each call replaces the field, so an earlier loader thread keeps running but can no longer be
     * stopped through beforeExternalAppsUnavailable.
     */
    void addExternalPackages(Launcher launcher, Workspace workspace, String[] packageNames) {
        packageLoader = new AppLoader(this, launcher, workspace, packageNames);
        new Thread(packageLoader, "PackageLoader").start();
    }

    void removeExternalPackages(Launcher launcher, Workspace workspace, String[] packageNames) {
        removalTask = new PackageRemovalTask(this, launcher, workspace, packageNames);
        new Thread(removalTask, "PackageRemoval").start();
    }

    void addPackage(Launcher launcher, String packageName) {
        PackageManager manager = launcher.getPackageManager();
        for (ResolveInfo info : loadSpecificActivities(manager, new String[] { packageName })) {
            // Notification is switched off before every add. The one message sent after the loop
            // triggers the re-sort, and it is sent even when nothing was found.
            applicationsAdapter.setNotifyOnChange(false);
            applicationsAdapter.add(getAppInfo(manager, appInfoCache, info, launcher));
        }
        handler.sendEmptyMessage(0);
    }

    void removePackage(Launcher launcher, String packageName) {
        // Walks backwards so a removal never shifts an unvisited item: with matches at 0 and 1, a
        // forward loop would remove 0, move the other match to 0 and skip it.
        for (int i = applicationsAdapter.getCount() - 1; i >= 0; i--) {
            AppInfo info = applicationsAdapter.getItem(i);
            if (packageName.equals(info.intent.getComponent().getPackageName())) {
                applicationsAdapter.setNotifyOnChange(false);
                applicationsAdapter.removeApp(info);
            }
        }
        // The package's cache entries are dropped too, so a later add rebuilds label and icon; the
        // iterator's remove avoids ConcurrentModificationException.
        Iterator components = appInfoCache.keySet().iterator();
        while (components.hasNext()) {
            if (packageName.equals(((ComponentName) components.next()).getPackageName())) {
                components.remove();
            }
        }
        handler.sendEmptyMessage(0);
    }

    void updatePackage(Launcher launcher, String packageName) {
        // Removing first evicts the cache, so the add rebuilds every entry; two re-sort messages
        // are sent.
        removePackage(launcher, packageName);
        addPackage(launcher, packageName);
    }

    void changePackage(Launcher launcher, String packageName) {
        updatePackage(launcher, packageName);
    }

    int getAppCount() {
        return applicationsAdapter.getCount();
    }
}
