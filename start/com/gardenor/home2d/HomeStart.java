/*
 * Sets up a device with eight apps, three running processes and registered storage, then starts
 * the launcher. It draws the window to a PNG before and after tapping the drawer handle. Finally
 * it prints the drawer's titles, the app count and the info line. All setup comes before
 * startHome, so the first screen already shows it.
 */
package com.gardenor.home2d;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the launcher as Android starts a home app, at 480 x 800 px, on a device with a few apps,
 * processes and storage: writes target/home.png and, after a tap on the drawer's handle button,
 * target/drawer.png, and prints the drawer's apps, the app count and the info line.
 * Run by: mvn -B -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeStart {

    @Test
    public void start() throws Exception {
        Device.installApp("com.gardenor.music", "Music");
        Device.installApp("com.gardenor.video", "Video");
        Device.installApp("com.gardenor.photo", "Photos");
        Device.installApp("com.gardenor.radio", "FM Radio");
        Device.installApp("com.android.browser", "Browser");
        Device.installApp("com.android.settings", "Settings");
        Device.installApp("org.example.notes", "Notes");
        Device.installApp("org.example.chess", "Chess");
        Device.runProcesses("com.gardenor.music", "org.example.notes", "com.android.settings");
        Device.registerStorage(2000000, 750000);

        Activity launcher = Device.startHome().get();
        screenshot(launcher, "target/home.png");

        // The handle's centre is computed after the start, when the layout has given the button
        // its place.
        float[] button = Device.centre(launcher.findViewById(R.id.drawer_handle_button));
        Device.tap(launcher, button[0], button[1]);
        screenshot(launcher, "target/drawer.png");

        // The adapter is read from the static Launcher.model, and its positions are the drawer's
        // order.
        AppListAdapter apps = Launcher.model.applicationsAdapter;
        System.out.println("Apps in the drawer, in order:");
        for (int i = 0; i < apps.getCount(); i++) {
            System.out.println("  " + apps.getItem(i).title);
        }
        System.out.println("App count: " + Device.text(launcher, R.id.app_count));
        System.out.println("Info line: " + Device.text(launcher, R.id.drawer_info_title) + " | "
                + Device.text(launcher, R.id.drawer_info_text));
        System.out.println("Wrote target/home.png and target/drawer.png");
    }

    /**
     * Draws the window over a black wallpaper and saves it as PNG.
     */
    private static void screenshot(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor view's laid-out size sets the image size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Painting black first makes areas the window leaves see-through come out black rather
        // than transparent in the PNG.
        canvas.drawColor(Color.BLACK);
        decor.draw(canvas);
        // The target folder must already exist, since FileOutputStream throws when the folder is
        // missing.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
