/*
 * Host shim, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 platform class in
 * its method signatures, which the SDK 35 android-all jar lacks, so WallpaperManager cannot even load
 * (NoClassDefFoundError). An empty class of that name lets the shadow load on SDK 35; nothing uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
