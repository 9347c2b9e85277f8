/*
 * Routes package broadcasts to the shared Launcher.model and to the launcher. External-storage
 * broadcasts carry a list of packages. The model's before-call runs first, then the whole list is
 * added or removed at once. Any other action reads one package name from the intent data. A
 * changed package goes only to the model; removals, additions and replacements also refresh the
 * launcher's dialog, app count and listeners.
 */
package com.gardenor.home2d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AppChangeReceiver extends BroadcastReceiver {
    final Launcher launcher;

    AppChangeReceiver(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String packageName;
        String[] packageNames;
    
        // Comparing from the constant keeps a null action from throwing at this test.
        if ("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE".equals(action)) {
            Launcher.model.beforeExternalAppsAvailable();
   
            packageNames = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
       
            Launcher.model.addExternalPackages(launcher, launcher.workspace, packageNames);
       
        } else if ("android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE".equals(action)) {
            Launcher.model.beforeExternalAppsUnavailable();
            packageNames = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            Launcher.model.removeExternalPackages(launcher, launcher.workspace, packageNames);
        } else {
            packageName = (intent.getData().getSchemeSpecificPart());
            final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

            if ("android.intent.action.PACKAGE_CHANGED".equals(action)) {
                Launcher.model.changePackage(launcher, packageName);
            } else {
                if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                    // A removal that is part of a replace keeps the shortcuts and model entries;
                    // the later broadcast with replacing set takes the updatePackage branch
                    // instead.
                    if (!replacing) {
                        launcher.removeShortcutsForPackage(packageName);
                        Launcher.model.removePackage(launcher, packageName);
                    }
                } else {
                    if (!replacing) {
                        Launcher.model.addPackage(launcher, packageName);
                    } else {
                        Launcher.model.updatePackage(launcher, packageName);
                        launcher.updateShortcutsForPackage(packageName);
                    }
                }

                // These steps run after any remove, add or update, including a replacing removal,
                // but never after PACKAGE_CHANGED.
                launcher.removeDialog(1);
                launcher.updateAppCount(Launcher.model.getAppCount());
                launcher.onPackagesChanged();
            }
        }
    }
}
