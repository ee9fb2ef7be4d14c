/*
 * Plain stand-in for the Google Mobile Ads SDK (not served here, and no ads are shown): an ad's
 * size in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {

    private final int height;

    /**
     * The width is dropped here, so this stub has no getWidth, whereas the SDK's AdSize keeps both
     * sides.
     */
    public AdSize(int width, int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
