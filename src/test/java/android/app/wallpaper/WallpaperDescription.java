package android.app.wallpaper;

/**
 * An API 36 type that Robolectric 4.18.1's ShadowWallpaperManager names in its methods and SDK 35
 * lacks: without it WallpaperManager cannot load in the tests.
 */
public final class WallpaperDescription {
}
