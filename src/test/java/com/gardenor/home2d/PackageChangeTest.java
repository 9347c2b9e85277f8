/*
 * Checks how a running launcher reacts to package broadcasts. An added package joins the drawer
 * list and the app count. A removed package leaves both and takes its saved shortcut from the
 * workspace and from the favorites provider. A replacement keeps the old title until the matching
 * added broadcast brings the new one. The second test sends the external-applications broadcasts
 * and checks that an app leaves and rejoins the drawer while its shortcut stays on screen and only
 * its icon changes. Each step changes the package manager first and broadcasts second, so the
 * launcher sees the new state when it handles the intent.
 */
package com.gardenor.home2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * Native graphics mode gives real bitmap pixels, which the red-icon checks read at the icon's
 * centre.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackageChangeTest extends LauncherTestCase {

    /**
     * Package broadcasts carry a "package:" data URI. Idling the main looper afterwards makes sure
     * the broadcast is delivered and whatever it posts to the main thread has run before the
     * caller asserts.
     */
    private static void send(Launcher launcher, String action, String packageName, boolean replacing) {
        launcher.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName))
                .putExtra(Intent.EXTRA_REPLACING, replacing));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Index is the child's order on screen 0, not its cell, so it shifts when an earlier shortcut
     * is removed.
     */
    private static AppInfo shortcut(Launcher launcher, int index) {
        return (AppInfo) launcher.workspace.getScreen(0).getChildAt(index).getTag();
    }

    @Test
    public void installsRemovalsAndReplacementsReachGridCountAndShortcuts() throws Exception {
        // Five apps give a baseline of five, so the added one makes six.
        for (int i = 0; i < 5; i++) {
            Device.installApp("org.example.app" + i, "App " + i);
        }
        // Shortcuts for App 1 and App 2 at cells (0,0) and (1,0) of screen 0, saved before
        // startHome so the first load reads them.
        WorkspaceItemsTest.saveShortcut(new ComponentName("org.example.app1", "org.example.app1.Main"), "App 1", 0, 0, 0);
        WorkspaceItemsTest.saveShortcut(new ComponentName("org.example.app2", "org.example.app2.Main"), "App 2", 0, 1, 0);
        Launcher launcher = (Launcher) Device.startHome().get();

        Device.installApp("org.example.added", "App 9");
        // EXTRA_REPLACING false marks a fresh install; the new title is expected at index 5, the
        // last of the six.
        send(launcher, Intent.ACTION_PACKAGE_ADDED, "org.example.added", false);
        assertEquals("App 9", AppLoadTest.titles().get(5));
        assertEquals("6 apps", Device.text(launcher, R.id.app_count));

        Device.uninstall("org.example.app1");
        // Removal must reach the stored rows too: the screen drops from two shortcuts to one, and
        // so does the favorites table.
        send(launcher, Intent.ACTION_PACKAGE_REMOVED, "org.example.app1", false);
        assertFalse(AppLoadTest.titles().contains("App 1"));
        assertEquals("5 apps", Device.text(launcher, R.id.app_count));
        assertEquals(1, launcher.workspace.getScreen(0).getChildCount());
        assertEquals(1, launcher.getContentResolver().query(FavoritesContract.CONTENT_URI, null, null, null, null)
                .getCount());

        Device.installApp("org.example.app2", "App 2 new");
        // An update arrives as REMOVED and then ADDED, both with EXTRA_REPLACING true. Right after
        // the first, the old title must still be listed, so the removal half of an update must not
        // drop the app.
        send(launcher, Intent.ACTION_PACKAGE_REMOVED, "org.example.app2", true);
        assertTrue(AppLoadTest.titles().contains("App 2"));
        send(launcher, Intent.ACTION_PACKAGE_ADDED, "org.example.app2", true);
        assertTrue(AppLoadTest.titles().contains("App 2 new"));
        assertFalse(AppLoadTest.titles().contains("App 2"));
        // Index 0 is now App 2's shortcut, because App 1's was removed above; its title follows
        // the new label.
        assertEquals("App 2 new", shortcut(launcher, 0).title);
        assertEquals("5 apps", Device.text(launcher, R.id.app_count));
    }

    /**
     * A solid red 48 x 48 icon lets a test tell this app's real icon from any other by the pixel
     * at (24, 24).
     */
    private static void installRedApp() {
        Bitmap red = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Device.installApp("org.example.red", "Red");
        shadowOf(Device.context().getPackageManager()).setUnbadgedApplicationIcon("org.example.red",
                new BitmapDrawable(Device.context().getResources(), red));
    }

    @Test
    public void sdCardAppsLeaveTheGridAndComeBackWhileTheirShortcutsStay() throws Exception {
        Device.installApp("org.example.notes", "Notes");
        installRedApp();
        WorkspaceItemsTest.saveShortcut(new ComponentName("org.example.red", "org.example.red.Main"), "Red", 0, 0, 0);
        final Launcher launcher = (Launcher) Device.startHome().get();
        assertEquals(Color.RED, shortcut(launcher, 0).icon.getPixel(24, 24));
        // The changed package list names the packages that went away; the same intent is reused
        // below with its action switched to AVAILABLE.
        Intent unavailable = new Intent(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE)
                .putExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST, new String[] { "org.example.red" });

        Device.uninstall("org.example.red");
        launcher.sendBroadcast(unavailable);
        // The icon change is polled for, not asserted at once, because it has not happened by the
        // time sendBroadcast returns.
        Device.await(() -> shortcut(launcher, 0).icon.getPixel(24, 24) != Color.RED);
        assertEquals(Arrays.asList("Notes"), AppLoadTest.titles());
        assertEquals("1 apps", Device.text(launcher, R.id.app_count));
        // The shortcut is still child 0 after the app left the drawer; only its icon changed.
        assertTrue(shortcut(launcher, 0).icon.getPixel(24, 24) != Color.RED);

        installRedApp();
        launcher.sendBroadcast(new Intent(unavailable).setAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE));
        // The loader's thread leaves the adapter to the UI thread.
        shadowOf(Looper.getMainLooper()).runOneTask();
        Thread.sleep(500);
        // Half a second on, the drawer still lists only Notes. Red is expected only after the
        // await below, which also sees the icon turn red again.
        assertEquals(Arrays.asList("Notes"), AppLoadTest.titles());
        Device.await(() -> shortcut(launcher, 0).icon.getPixel(24, 24) == Color.RED);
        assertEquals(Arrays.asList("Notes", "Red"), AppLoadTest.titles());
        assertEquals("2 apps", Device.text(launcher, R.id.app_count));
        assertEquals(Color.RED, shortcut(launcher, 0).icon.getPixel(24, 24));
    }
}
