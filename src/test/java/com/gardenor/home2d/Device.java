/*
 * Robolectric helpers for the device that the launcher runs on. installApp registers packages with
 * a MAIN/LAUNCHER filter so the launcher's query finds them, and runProcesses and registerStorage
 * feed the activity manager and StatFs shadows. startHome resolves the HOME intent to build the
 * launcher. Input goes through ShadowUiAutomation, and helpers that change state then idle the
 * main looper and draw frames, so that posted work and animations settle before tests assert.
 * Apps, processes and storage must be set up before startHome, because the first load runs inside
 * it.
 */
package com.gardenor.home2d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host for tests and the start: apps, processes and storage through Robolectric's shadows, and
 * the launcher started as Android starts a home app.
 */
public final class Device {
    private Device() {
    }

    public static Context context() {
        // All helpers share this one application context, so shadows set here are the ones the
        // launcher reads.
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a package with one launcher activity, named packageName + ".Main". */
    public static ComponentName installApp(String packageName, String label) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        // The fixed ".Main" suffix lets uninstall and tests rebuild the component from the package
        // alone.
        activity.name = packageName + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = app;
        // Exported, so the launcher, which is another package, can start it.
        activity.exported = true;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        ShadowPackageManager packages = shadowOf(context().getPackageManager());
        packages.installPackage(info);
        packages.addOrUpdateActivity(activity);
        ComponentName component = new ComponentName(packageName, activity.name);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // This MAIN + LAUNCHER filter is what places the activity in a launcher-activity query.
        packages.addIntentFilterForActivity(component, filter);
        return component;
    }

    public static void uninstall(String packageName) {
        // Both the filter and the package are removed, so neither the activity query nor the
        // package lookup still finds the app.
        shadowOf(context().getPackageManager()).clearIntentFilterForActivity(
                new ComponentName(packageName, packageName + ".Main"));
        shadowOf(context().getPackageManager()).removePackage(packageName);
    }

    /** One running process for each package. */
    public static void runProcesses(String... packageNames) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        for (String packageName : packageNames) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            process.processName = packageName;
            // Process name and package list are both the package, so each process maps to exactly
            // one package.
            process.pkgList = new String[] { packageName };
            processes.add(process);
        }
        ActivityManager manager = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow takes the whole list, replacing any earlier one.
        shadowOf(manager).setProcesses(processes);
    }

    /** External storage of 4 KiB blocks. */
    public static void registerStorage(int blocks, int availableBlocks) {
        // Free and available counts are both availableBlocks. For example, 1000 blocks with 250
        // available give 250 * 4096 bytes free, 25%.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, availableBlocks,
                availableBlocks);
    }

    /** Resolves the HOME activity, builds, resumes and focuses it, then waits for the app load. */
    public static ActivityController<? extends Activity> startHome() throws Exception {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // The HOME-category activity declared in the manifest is the one started, so no class name
        // is fixed here.
        ResolveInfo info = context().getPackageManager().resolveActivity(home, 0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type,
                home.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name)));
        // The last input of a touch screen was a touch.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // Robolectric's setup creates, starts, resumes and shows the activity. Window focus is
        // then given as a real window would get it.
        controller.setup().windowFocusChanged(true);
        waitForLoad();
        // The frames give views their laid-out sizes, which tests need for screen coordinates.
        frames(controller.get());
        return controller;
    }

    /** Lets the loader threads finish and the main looper run what they posted. */
    public static void waitForLoad() throws InterruptedException {
        // If the loader is still running after the 5 s limit, await returns anyway and the later
        // assertions fail.
        await(() -> !Launcher.model.applicationsLoader.isRunning());
        // A final idle runs what the loader posted just before it stopped.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds, while other threads work; at most 5 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 tries of 10 ms make the 5 s limit. The condition is checked first, so one that
        // already holds returns without sleeping.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling on every turn lets work posted to the main thread go on while the loader
            // threads run.
            ShadowLooper.idleMainLooper();
        }
    }

    /** A tap at screen coordinates. */
    public static void tap(Activity activity, float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // Advancing 200 ms lets delayed click handling run before the frames.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        frames(activity);
    }

    /** A press held past the long-press timeout, then lifted. */
    public static void longPress(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // The 50 ms margin makes sure the long-press callback has fired before the lift.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 50, TimeUnit.MILLISECONDS);
        touch(MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper();
    }

    /** Draws the window three frames apart, as the display would; Robolectric draws none. */
    public static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            // The decor must already be laid out, since a zero width or height makes createBitmap
            // throw.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // Only drawing's side effects matter, so the bitmap is freed at once.
            bitmap.recycle();
            // 16 ms between frames, about one 60 Hz frame, advances animations frame by frame.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** A touch at screen coordinates, to the topmost window there. */
    public static void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, with no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        ShadowUiAutomation.injectInputEvent(event);
        event.recycle();
    }

    public static String text(Activity activity, int id) {
        // The view with this id must be a TextView or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The centre of a view, in screen coordinates. */
    public static float[] centre(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Halves are floats, so odd sizes keep the .5. For example, a view 45 px wide at x 10
        // centres at 32.5.
        return new float[] { location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f };
    }
}
