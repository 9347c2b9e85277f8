/*
 * Lets the user pick a bundled wallpaper. onCreate copies the image and thumbnail ids into
 * parallel lists, and a gallery shows the thumbnails through WallpaperAdapter. A click sets the
 * full image at the same position as the system wallpaper and then finishes the activity.
 */
package com.gardenor.home2d;

import android.app.Activity;
import android.app.WallpaperManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Shows the wallpapers as thumbnails; choosing one sets it and closes the chooser.
 */
public class WallpaperChooser extends Activity implements AdapterView.OnItemClickListener {
    /**
     * IMAGES and THUMBS pair up by index; onCreate loops over the length of IMAGES, so THUMBS must
     * be at least as long.
     */
    private static final int[] IMAGES = { R.drawable.wallpaper_1, R.drawable.wallpaper_2, R.drawable.wallpaper_3 };
    private static final int[] THUMBS = { R.drawable.wallpaper_1_small, R.drawable.wallpaper_2_small,
            R.drawable.wallpaper_3_small };

    /**
     * Thumbnail drawable ids; images holds the full wallpaper at the same index.
     */
    final ArrayList<Integer> thumbs = new ArrayList<Integer>();
    private final ArrayList<Integer> images = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (int i = 0; i < IMAGES.length; i++) {
            images.add(IMAGES[i]);
            thumbs.add(THUMBS[i]);
        }
        setContentView(R.layout.wallpaper_chooser);
        Gallery gallery = (Gallery) findViewById(R.id.gallery);
        gallery.setAdapter(new WallpaperAdapter(this, this));
        gallery.setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The gallery position indexes images, so picking the second thumbnail sets
            // wallpaper_2.
            WallpaperManager.getInstance(this).setResource(images.get(position));
        } catch (IOException e) {
            Log.e("Launcher", "Failed to set wallpaper", e);
        }
        // Runs even when setting the wallpaper failed, which is only logged.
        finish();
    }
}
