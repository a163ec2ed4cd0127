package android.app.wallpaper;

/**
 * The host's missing class: Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which
 * android-all 15 lacks, so WallpaperManager.getInstance fails without it. Nothing of it is used.
 */
public final class WallpaperDescription {}
