package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 type, which SDK 35's
 * android-all lacks, so WallpaperManager could not load at all without it.
 */
public final class WallpaperDescription {
}
