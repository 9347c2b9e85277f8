package com.braribex.forcestop.service;

import android.app.ActivityManager;
import android.content.Context;
import android.os.IBinder;

import com.braribex.forcestop.ForceStopStub;

/**
 * Stand-in for the system's force-stop service (com.android.server.ITaskManagerServiceForceStop),
 * which only the firmware has. It stops a package through ActivityManager.killBackgroundProcesses,
 * the one public way, and needs KILL_BACKGROUND_PROCESSES.
 */
public class ForceStopService extends ForceStopStub {
    private final ActivityManager activityManager;

    public ForceStopService(Context context) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public IBinder asBinder() {
        return this;
    }

    public void forceStopPackage(String packageName) {
        activityManager.killBackgroundProcesses(packageName);
    }
}
