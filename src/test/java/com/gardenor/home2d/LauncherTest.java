/*
 * Starts the home activity and checks its first screen: the drawer handle is shown at the window's
 * left edge and flush with its bottom, the drawer is closed with the app grid hidden, and the
 * first workspace screen is shown.
 */
package com.gardenor.home2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class LauncherTest extends LauncherTestCase {

    @Test
    public void homeActivityStartsWithClosedDrawerHandleOverWorkspace() throws Exception {
        Launcher launcher = (Launcher) Device.startHome().get();
        View handle = launcher.findViewById(R.id.drawer_handle);
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        assertEquals(0, at[0]);
        // 800 is the window height in the test configuration, so the handle's bottom edge meets
        // the window's.
        assertEquals(800 - handle.getHeight(), at[1]);
        assertTrue(handle.isShown());
        assertFalse(((CWSlidingDrawer) launcher.findViewById(R.id.drawer)).isOpened());
        assertFalse(launcher.findViewById(R.id.all_apps).isShown());
        assertTrue(launcher.workspace.getScreen(0).isShown());
    }
}
