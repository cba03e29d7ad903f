package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its methods, and the
 * SDK 35 runtime has none, so WallpaperManager could not load under Robolectric. Nothing uses it.
 */
public final class WallpaperDescription {
}
