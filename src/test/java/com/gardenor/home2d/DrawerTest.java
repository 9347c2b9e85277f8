/*
 * Tests opening and closing the CWSlidingDrawer that holds the all-apps grid. A tap on the handle
 * button toggles it between scroll 340 (open) and 0 (closed). The back key and a HOME intent close
 * it. Saved instance state reopens it unless a HOME intent arrived while the window was unfocused;
 * in that case the close wins and isDrawerClosePending is clear again after the frames.
 */
package com.gardenor.home2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcelable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class DrawerTest extends LauncherTestCase {
    /**
     * newIntent with this is what a running home activity receives when home is pressed.
     */
    private static final Intent HOME = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);

    private static CWSlidingDrawer drawer(Launcher launcher) {
        return (CWSlidingDrawer) launcher.findViewById(R.id.drawer);
    }

    private static void tapHandleButton(Launcher launcher) {
        float[] button = Device.centre(launcher.findViewById(R.id.drawer_handle_button));
        Device.tap(launcher, button[0], button[1]);
    }

    @Test
    public void handleButtonTapOpensAndClosesTheDrawer() throws Exception {
        Launcher launcher = (Launcher) Device.startHome().get();
        // The drawer sits below a status bar, away from the window origin.
        launcher.findViewById(R.id.drag_layer).setPadding(0, 40, 0, 0);
        // Frames lay the padding out before the tap, so the handle's screen position includes it.
        Device.frames(launcher);
        tapHandleButton(launcher);
        assertTrue(drawer(launcher).isOpened());
        // The drawer opens by scrolling its content: 340 when open, 0 when closed.
        assertEquals(340, drawer(launcher).getScrollX());
        assertTrue(launcher.findViewById(R.id.all_apps).isShown());

        tapHandleButton(launcher);
        assertFalse(drawer(launcher).isOpened());
        assertEquals(0, drawer(launcher).getScrollX());
        assertFalse(launcher.findViewById(R.id.all_apps).isShown());
    }

    @Test
    public void backAndHomeInFrontCloseTheDrawer() throws Exception {
        ActivityController<Launcher> controller = (ActivityController<Launcher>) Device.startHome();
        Launcher launcher = controller.get();
        tapHandleButton(launcher);
        launcher.onBackPressed();
        Device.frames(launcher);
        assertFalse(drawer(launcher).isOpened());

        tapHandleButton(launcher);
        // With the window focused, HOME closes the drawer at once and leaves no close pending.
        controller.newIntent(HOME);
        Device.frames(launcher);
        assertFalse(drawer(launcher).isOpened());
        assertFalse(launcher.isDrawerClosePending());
    }

    @Test
    public void savedOpenStateReopensUnlessACloseIsPending() throws Exception {
        ActivityController<Launcher> controller = (ActivityController<Launcher>) Device.startHome();
        Launcher launcher = controller.get();
        CWSlidingDrawer drawer = drawer(launcher);
        tapHandleButton(launcher);
        // State captured while the drawer is open.
        Parcelable open = drawer.onSaveInstanceState();
        tapHandleButton(launcher);
        // Restoring open state after a close reopens the drawer.
        drawer.onRestoreInstanceState(open);
        Device.frames(launcher);
        assertTrue(drawer.isOpened());

        // HOME with the window unfocused must still win over a later restore of open state, and
        // the pending flag must be cleared by the time the frames are drawn.
        controller.windowFocusChanged(false).newIntent(HOME);
        drawer.onRestoreInstanceState(open);
        Device.frames(launcher);
        assertFalse(drawer.isOpened());
        assertFalse(launcher.isDrawerClosePending());
    }
}
