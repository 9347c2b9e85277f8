package android.app.wallpaper;

/**
 * Stand-in for a class of Android 16 that Robolectric 4.18.1's wallpaper shadow names in its
 * method signatures; Android 15's jar, the host here, lacks it, and WallpaperManager cannot load
 * without it. Nothing creates or reads one.
 */
public final class WallpaperDescription {
    /**
     * Unlike Android's class, this one has no fields, getters or builder.
     */
    private WallpaperDescription() {
    }
}
