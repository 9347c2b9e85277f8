/*
 * Checks that ACTION_SET_WALLPAPER resolves to WallpaperChooser, then clicks the second of its
 * three gallery thumbnails and expects wallpaper_2 to be set and the chooser to finish.
 */
package com.gardenor.home2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Gallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

public class WallpaperChooserTest extends LauncherTestCase {

    @Test
    public void choosingTheSecondThumbnailSetsTheSecondWallpaper() throws Exception {
        Intent set = new Intent(Intent.ACTION_SET_WALLPAPER);
        assertEquals(WallpaperChooser.class.getName(),
                Device.context().getPackageManager().resolveActivity(set, 0).activityInfo.name);
        WallpaperChooser chooser = Robolectric.buildActivity(WallpaperChooser.class, set).setup().get();
        Gallery gallery = (Gallery) chooser.findViewById(R.id.gallery);
        assertEquals(3, gallery.getCount());
        // A positive width shows that setup() laid the gallery out, so its children exist to be
        // clicked.
        assertTrue(gallery.getChildAt(0).getWidth() > 0);

        gallery.performItemClick(gallery.getChildAt(1), 1, 1);
        // Robolectric's wallpaper shadow keeps the last resource id set in a static field, read
        // here by reflection.
        assertEquals(R.drawable.wallpaper_2,
                (int) ReflectionHelpers.getStaticField(ShadowWallpaperManager.class, "homeScreenResId"));
        assertTrue(chooser.isFinishing());
    }
}
