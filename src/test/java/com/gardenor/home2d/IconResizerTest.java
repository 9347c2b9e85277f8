/*
 * Checks that IconResizer.resizeBitmap always returns a 48 x 48 bitmap. Larger icons shrink
 * keeping their aspect ratio, centred with transparent margins, and smaller ones keep their size
 * in the centre. Native graphics mode makes getPixel read real rendered pixels.
 */
package com.gardenor.home2d;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconResizerTest extends LauncherTestCase {

    private static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel with the one colour.
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void largeIconsShrinkKeepingTheirAspectRatioAndSmallOnesAreCentred() {
        Bitmap icon = IconResizer.resizeBitmap(solid(96, 48, Color.RED), Device.context());
        assertEquals(48, icon.getWidth());
        assertEquals(48, icon.getHeight());
        // Drawn 48 x 24 with a 12 px margin above and below.
        assertEquals(Color.TRANSPARENT, icon.getPixel(24, 6));
        assertEquals(Color.RED, icon.getPixel(24, 24));
        // 96 x 48 at half scale is 48 x 24 at rows 12 to 35, so row 41 lies in the lower margin.
        assertEquals(Color.TRANSPARENT, icon.getPixel(24, 41));

        // A 24 x 24 icon is not enlarged. It is offset by (48 - 24) / 2 = 12, covering 12 to 35.
        icon = IconResizer.resizeBitmap(solid(24, 24, Color.BLUE), Device.context());
        assertEquals(48, icon.getWidth());
        assertEquals(Color.TRANSPARENT, icon.getPixel(6, 6));
        assertEquals(Color.BLUE, icon.getPixel(12, 12));
        assertEquals(Color.BLUE, icon.getPixel(35, 35));
        // 36 is the first pixel past 12 + 24.
        assertEquals(Color.TRANSPARENT, icon.getPixel(36, 36));
    }
}
