/*
 * Groups static helpers for native express ads: the ad interval for the photo grid, the ad unit
 * ids, and the creation of a large ad whose size follows the width of a host view. The ad view
 * that getNativeLargeAd returns is empty at first; it is sized and loaded only when the host view
 * runs the posted task.
 */
package com.garbelio.bagrnhd.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.garbelio.bagrnhd.R;

public class AdmobNative {

    public static final boolean isNativeAdAvailable = true;

    private static AdmobNative admobNative = null;

    // test device ids
    public static final String TEST_DEVICE_ID_NEXUS_7 = "TEST_DEVICE_ID_PLACEHOLDER_2";
    public static final String TEST_DEVICE_ID_GR5 = "TEST_DEVICE_ID_PLACEHOLDER_1";

    public final static String NATIVE_ADS_LARGE_ID = "YOUR_NATIVE_ADS_LARGE_UNIT_ID";
    public final static String NATIVE_ADS_LARGE_ID_TEST = "ca-app-pub-3940256099942544/2177258514";
    public final static String NATIVE_ADS_SMALL_ID = "YOUR_NATIVE_ADS_SMALL_UNIT_ID";
    public final static String NATIVE_ADS_SMALL_ID_TEST = "ca-app-pub-3940256099942544/2793859312";

    public AdmobNative(Activity activity) {

    }

    /**
     * Keeps one shared instance; the activity goes to a constructor that stores nothing.
     */
    public synchronized static AdmobNative newInstance(Activity activity) {
        if (admobNative == null) {
            admobNative = new AdmobNative(activity);
        }
        return admobNative;
    }

    /**
     * A 3-column grid gives 25; every other column count gives 17.
     */
    public static int getItemIntervalNumber(Context context) {
        int intervalNumber = 17;
        int columnNumber = context.getResources().getInteger(R.integer.grid_column_number);
        switch (columnNumber) {
            case 3:
                intervalNumber = 25;
                break;
            default:
                intervalNumber = 17;
                break;
        }
        return intervalNumber;
    }

    public static String getSmallAdUnitId() {
        return NATIVE_ADS_SMALL_ID;
    }

    public static String getLargeAdUnitId() {
        return NATIVE_ADS_LARGE_ID;
    }

    public static NativeExpressAdView getNativeLargeAd(final Context context, final View view) {
        final int column = context.getResources().getInteger(R.integer.grid_column_number);
        final NativeExpressAdView adView = new NativeExpressAdView(context);
        // Runs later on the view's message queue, after layout, so getWidth reports a real width
        // rather than zero.
        view.post(new Runnable() {
            @Override
            public void run() {
                float scale = context.getResources().getDisplayMetrics().density;
                // Width in dp. For example, 1080 px at density 2.0 gives 540 dp; a 3-column grid
                // scales that to 378 and the height becomes 343 (378 / 1.1, truncated), while
                // other grids get 540 by 490.
                int adWidth = (int) (view.getWidth() / scale);

                switch (column) {
                    case 3:
                        adWidth *= 0.7;
                }

                int adHeight = (int) (adWidth / 1.1);
                adView.setAdSize(new AdSize(adWidth, adHeight));
                adView.setAdUnitId(getLargeAdUnitId());

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER_3")
                        .addTestDevice(TEST_DEVICE_ID_GR5)
                        .addTestDevice(TEST_DEVICE_ID_NEXUS_7)
                        .build();

                adView.loadAd(adRequest);
            }
        });

        return adView;
    }
}
