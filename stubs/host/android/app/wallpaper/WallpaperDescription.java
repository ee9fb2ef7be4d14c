/*
 * Fills a gap of the host, not of the app: Robolectric 4.18.1's ShadowWallpaperManager names this
 * SDK 36 class, which android-all 15 (SDK 35) lacks, so WallpaperManager cannot even load under
 * Robolectric without it. Nothing uses it; it only has to exist on the test class path.
 */
package android.app.wallpaper;

/**
 * No members, unlike SDK 36's.
 */
public final class WallpaperDescription {
}
