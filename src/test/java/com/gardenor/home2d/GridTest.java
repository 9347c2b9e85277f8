/*
 * Drives the all-apps CustomGridView with real input, with native graphics so that rendered pixels
 * can be read. openDrawerWithApps installs numbered apps and opens the drawer with a tap on its
 * handle button. The first test checks that a tap on a cell starts that app's intent with
 * FLAG_ACTIVITY_NEW_TASK and that a tap on an empty cell starts nothing. It also checks that drags
 * scroll the grid between 0 and content height minus view height. The second test checks that
 * renderLabel fades a label too long to fit.
 */
package com.gardenor.home2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridTest extends LauncherTestCase {

    private static Launcher openDrawerWithApps(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Two-digit numbers keep label order equal to number order, so "App 10" follows "App
            // 09".
            Device.installApp(String.format("org.example.app%02d", i), String.format("App %02d", i));
        }
        Launcher launcher = (Launcher) Device.startHome().get();
        float[] button = Device.centre(launcher.findViewById(R.id.drawer_handle_button));
        Device.tap(launcher, button[0], button[1]);
        return launcher;
    }

    /** A slow vertical drag through the window: the finger rests before it lifts, so no fling. */
    private static void drag(Launcher launcher, float x, float fromY, float toY) {
        Device.touch(MotionEvent.ACTION_DOWN, x, fromY);
        // Ten moves 20 ms apart bring the finger to the target in equal steps.
        for (int step = 1; step <= 10; step++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Device.touch(MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * step / 10);
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // After the rest, this move records a zero-speed sample just before the lift.
        Device.touch(MotionEvent.ACTION_MOVE, x, toY);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Device.touch(MotionEvent.ACTION_UP, x, toY);
        Device.frames(launcher);
    }

    @Test
    public void tapStartsThatAppAndDragsScrollNoFurtherThanTheEnd() throws Exception {
        Launcher launcher = openDrawerWithApps(38);
        CustomGridView grid = (CustomGridView) launcher.findViewById(R.id.all_apps);

        // The sixth app sits in column 1 of row 1.
        Device.tap(launcher, 180, 216);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(grid.adapter.getItem(5).intent.getComponent(), started.getComponent());
        // Masking checks this flag alone, whatever other flags the intent has.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        drag(launcher, 240, 600, 300);
        // The scroll equals the drag distance exactly, so no fling added any motion.
        assertEquals(300, grid.getScrollY());
        // 38 apps make 10 rows of 144 px in a grid 704 px high.
        drag(launcher, 240, 650, 50);
        // The scroll stops at the end: 1440 - 704 = 736.
        assertEquals(1440 - 704, grid.getScrollY());

        // The last row holds two apps; its third cell is empty.
        Device.tap(launcher, 300, 9 * 144 + 72 - grid.getScrollY());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        drag(launcher, 240, 50, 650);
        // One 600 px drag takes 736 only to 136, and the second stops at the top.
        drag(launcher, 240, 50, 650);
        assertEquals(0, grid.getScrollY());
    }

    @Test
    public void overlongLabelsFadeOutAtTheRightEdge() throws Exception {
        // No apps are needed, only the grid view that renders the label.
        Bitmap label = ((CustomGridView) openDrawerWithApps(0).findViewById(R.id.all_apps))
                .renderLabel("Supercalifragilisticexpialidocious");
        int text = 0;
        int edge = 0;
        for (int y = 0; y < label.getHeight(); y++) {
            // The first 100 columns hold the start of the text, which must be nearly opaque.
            for (int x = 0; x < 100; x++) {
                text = Math.max(text, Color.alpha(label.getPixel(x, y)));
            }
            edge = Math.max(edge, Color.alpha(label.getPixel(label.getWidth() - 1, y)));
        }
        assertTrue(text > 128);
        // The last column must be mostly transparent, so the fade reaches the edge.
        assertTrue(edge < 64);
    }
}
