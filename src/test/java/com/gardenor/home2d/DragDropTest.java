/*
 * Drags apps out of the all-apps drawer onto the home screen and onto the delete zone. dragApp
 * opens the drawer and presses on a grid cell, and it holds past the tap and long-press timeouts
 * so that a drag starts, shown by the delete zone appearing. It then moves to the target and
 * lifts. The test checks that a drop on an empty cell adds one shortcut view there and saves one
 * favorites row. It also checks that a drop on the delete zone asks for the app's uninstall and
 * adds nothing.
 */
package com.gardenor.home2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class DragDropTest extends LauncherTestCase {

    /** Opens the drawer, holds the app at the grid point until the drag starts, drops it at the target. */
    private static void dragApp(Launcher launcher, float x, float y, float toX, float toY) {
        float[] button = Device.centre(launcher.findViewById(R.id.drawer_handle_button));
        Device.tap(launcher, button[0], button[1]);
        Device.touch(MotionEvent.ACTION_DOWN, x, y);
        // Waiting both timeouts plus a margin makes sure the long press that starts the drag has
        // fired.
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 50,
                TimeUnit.MILLISECONDS);
        Device.frames(launcher);
        // The delete zone shows only once a drag is under way, so this proves the press became a
        // drag.
        assertTrue(launcher.findViewById(R.id.delete_zone).isShown());
        Device.touch(MotionEvent.ACTION_MOVE, toX, toY);
        Device.touch(MotionEvent.ACTION_MOVE, toX, toY);
        Device.touch(MotionEvent.ACTION_UP, toX, toY);
        ShadowLooper.idleMainLooper();
        Device.frames(launcher);
    }

    @Test
    public void appDroppedOnHomeScreenBecomesASavedShortcutAndOnDeleteZoneIsUninstalled() throws Exception {
        for (int i = 0; i < 4; i++) {
            Device.installApp("org.example.app" + i, "App " + i);
        }
        Launcher launcher = (Launcher) Device.startHome().get();
        // The third app, onto the empty cell (1, 2): cells are 120 x 176 px.
        dragApp(launcher, 300, 72, 180, 2 * 176 + 88);
        CellLayout screen = launcher.workspace.getScreen(0);
        // The drop adds exactly one view, for the dragged app.
        assertEquals(1, screen.getChildCount());
        AppInfo shortcut = (AppInfo) screen.getChildAt(0).getTag();
        assertEquals("App 2", shortcut.title);
        assertEquals(1, shortcut.cellX);
        assertEquals(2, shortcut.cellY);
        // One favorites row shows the drop was saved, not only drawn.
        assertEquals(1, launcher.getContentResolver().query(FavoritesContract.CONTENT_URI, null, null, null, null)
                .getCount());
        // The delete zone hides again once the drop ends.
        assertFalse(launcher.findViewById(R.id.delete_zone).isShown());

        // From the first drawer cell, App 0, to (240, 40), where the delete zone is shown during a
        // drag.
        dragApp(launcher, 60, 72, 240, 40);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        // The package: URI names the dragged app's package, not the shortcut already on the
        // screen.
        assertEquals("package:org.example.app0", started.getDataString());
        assertEquals(View.GONE, launcher.findViewById(R.id.delete_zone).getVisibility());
        // A drop on the delete zone adds no view to the screen.
        assertEquals(1, screen.getChildCount());
    }
}
