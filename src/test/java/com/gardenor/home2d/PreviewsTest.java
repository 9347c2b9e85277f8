/*
 * Long-pressing the drawer's touch area opens thumbnails of the three workspace screens, which the
 * test reaches through view tags on that area. Tapping the third thumbnail switches the workspace
 * to screen 2 and closes the previews. Closing clears both tags and recycles the bitmaps.
 */
package com.gardenor.home2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import java.util.List;

public class PreviewsTest extends LauncherTestCase {

    @Test
    public void longPressOnTheInfoShowsScreenThumbnailsAndATapShowsThatScreen() throws Exception {
        Launcher launcher = (Launcher) Device.startHome().get();
        View area = launcher.findViewById(R.id.drawer_touch_area);
        float[] centre = Device.centre(area);
        Device.longPress(centre[0], centre[1]);

        ViewGroup group = (ViewGroup) area.getTag(R.id.previews_group);
        List<Bitmap> bitmaps = (List<Bitmap>) area.getTag(R.id.previews_bitmaps);
        assertEquals(3, group.getChildCount());
        assertEquals(3, bitmaps.size());
        assertTrue(group.isShown());

        // Each preview is a ViewGroup whose first child is the tap target; child 2 stands for
        // screen index 2.
        float[] third = Device.centre(((ViewGroup) group.getChildAt(2)).getChildAt(0));
        Device.tap(launcher, third[0], third[1]);
        assertEquals(2, launcher.workspace.getCurrentScreen());
        assertTrue(launcher.workspace.getScreen(2).isShown());
        assertFalse(launcher.workspace.getScreen(0).isShown());
        assertFalse(group.isShown());
        assertNull(area.getTag(R.id.previews_group));
        assertNull(area.getTag(R.id.previews_bitmaps));
        // The list was kept before the tags were cleared, so it can still show that bitmap 2 was
        // recycled.
        assertTrue(bitmaps.get(2).isRecycled());
    }
}
