/*
 * Saves shortcuts straight into the favorites provider and starts the launcher. It then checks
 * that the shortcuts are placed, start their app on a tap, and can be removed through the
 * long-press menu. It also checks that a removal survives a fresh start, and that a long press on
 * empty workspace opens a menu whose first entry starts WallpaperChooser. saveShortcut and menuAt
 * are shared with other tests.
 */
package com.gardenor.home2d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class WorkspaceItemsTest extends LauncherTestCase {

    /**
     * Writes one shortcut row whose intent is ACTION_MAIN for the component, stored as toUri(0).
     * Callers save before Device.startHome, so the launcher's load reads the row.
     */
    static void saveShortcut(ComponentName app, String title, int screen, int cellX, int cellY) {
        ContentValues values = new ContentValues();
        values.put(FavoritesColumns.TITLE, title);
        values.put(FavoritesColumns.INTENT, new Intent(Intent.ACTION_MAIN).setComponent(app).toUri(0));
        values.put(FavoritesColumns.ITEM_TYPE, FavoritesColumns.ITEM_TYPE_SHORTCUT);
        values.put(FavoritesColumns.SCREEN, screen);
        values.put(FavoritesColumns.CELLX, cellX);
        values.put(FavoritesColumns.CELLY, cellY);
        Device.context().getContentResolver().insert(FavoritesContract.CONTENT_URI, values);
    }

    /** Dialog 1's list, after a long press at the point. */
    static ListView menuAt(float x, float y) {
        Device.longPress(x, y);
        // Casts the last dialog shown, so the long press must have opened an AlertDialog.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static void choose(ListView menu, int position) {
        // Clicks by position with no view, then idles the main looper so the chosen action's work
        // has run.
        menu.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void savedShortcutsComeBackStartTheirAppAndCanBeRemoved() throws Exception {
        ComponentName notes = Device.installApp("org.example.notes", "Notes");
        ComponentName chess = Device.installApp("org.example.chess", "Chess");
        saveShortcut(notes, "Notes", 0, 1, 1);
        saveShortcut(chess, "Chess", 2, 3, 0);
        Launcher launcher = (Launcher) Device.startHome().get();
        assertEquals(1, launcher.workspace.getScreen(2).getChildCount());
        View shortcut = launcher.workspace.getScreen(0).getChildAt(0);
        assertEquals("Notes", ((AppInfo) shortcut.getTag()).title);
        // Cell (1,1) on screen 0 yields left 120 and top 176; a change to the cell size or grid
        // insets moves these numbers.
        assertEquals(120, shortcut.getLeft());
        assertEquals(176, shortcut.getTop());

        float[] centre = Device.centre(shortcut);
        Device.tap(launcher, centre[0], centre[1]);
        assertEquals(notes, shadowOf(launcher).getNextStartedActivity().getComponent());

        ListView menu = menuAt(centre[0], centre[1]);
        assertEquals(1, menu.getCount());
        assertEquals("Remove", ((CharSequence) menu.getItemAtPosition(0)).toString());
        choose(menu, 0);
        assertEquals(0, launcher.workspace.getScreen(0).getChildCount());
        // Starting home again reloads from the provider, which shows the removal was saved, while
        // Chess on screen 2 stays.
        launcher = (Launcher) Device.startHome().get();
        assertEquals(0, launcher.workspace.getScreen(0).getChildCount());
        assertEquals(1, launcher.workspace.getScreen(2).getChildCount());

        // (400, 300) is a point with no shortcut, so the long press gives the workspace menu, not
        // the item menu.
        menu = menuAt(400, 300);
        assertEquals("Wallpaper", menu.getItemAtPosition(0).toString());
        assertEquals("Live folder", menu.getItemAtPosition(1).toString());
        choose(menu, 0);
        assertEquals(WallpaperChooser.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
