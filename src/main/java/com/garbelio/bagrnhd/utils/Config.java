package com.garbelio.bagrnhd.utils;

/**
 * Static final flags are inlined where used; rebuild everything after changing one.
 */
public class Config {

    // this variable enables and disables ads load
    public static final boolean isAdsLoadEnabled = true;
    // this variable enables and disables test ads
    public static final boolean isTestAdsEnabled = false;
    // this variable enables and disables fabric
    public static final boolean isFabricEnable = true;
}
