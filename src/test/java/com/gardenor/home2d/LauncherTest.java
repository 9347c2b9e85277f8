package com.gardenor.home2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LauncherTest {

    @After
    public void resetModel() {
        Launcher.model = null;
    }

    @Test
    public void homeShowsClosedDrawerHandleOverWorkspace() throws Exception {
        Device.installApp("com.gardenor.music", "Music");
        Activity launcher = Device.startHome().get();
        View handle = launcher.findViewById(R.id.drawer_handle);
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        System.out.println("handle at " + at[0] + "," + at[1] + " size " + handle.getWidth() + "x" + handle.getHeight());
        System.out.println("decor " + launcher.getWindow().getDecorView().getWidth() + "x" + launcher.getWindow().getDecorView().getHeight());
        View grid = launcher.findViewById(R.id.all_apps);
        System.out.println("grid vis " + grid.getVisibility() + " count " + ((CustomGridView) grid).adapter.getCount());
        float[] c = Device.centre(launcher.findViewById(R.id.drawer_handle_button));
        System.out.println("button centre " + c[0] + "," + c[1]);
        CWSlidingDrawer drawer = launcher.findViewById(R.id.drawer);
        System.out.println("moving " + drawer.isMoving());
        System.out.println("moving " + drawer.isMoving());
        Device.tap(launcher, c[0], c[1]);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("moving " + drawer.isMoving()+ " opened " + drawer.isOpened() + " scroll " + drawer.getScrollX() + " grid vis " + grid.getVisibility());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        System.out.println("moving " + drawer.isMoving()+ " opened " + drawer.isOpened() + " scroll " + drawer.getScrollX() + " grid vis " + grid.getVisibility());
        System.out.println("opened " + drawer.isOpened() + " scroll " + drawer.getScrollX() + " grid vis " + grid.getVisibility());
        assertEquals(View.VISIBLE, handle.getVisibility());
    }
}
