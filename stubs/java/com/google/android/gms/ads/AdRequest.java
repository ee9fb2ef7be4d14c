/*
 * Plain stand-in for the Google Mobile Ads SDK (not served here, and no ads are shown): a request
 * for an ad.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        /**
         * The device id is ignored here; in the SDK it marks a device that gets test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
