/*
 * Keeps one lazily created shared instance; getInstance is synchronized so that two first calls at
 * once still get the same object.
 */
package com.garbelio.bagrnhd.utils;

/**
 * Values shared between screens while the app runs.
 */
public class TempData {

    private static TempData instance;

    /** Page count of the last photo list read with Utils.jsonToPhotoListWithTempData. */
    public int pages = 0;

    public static synchronized TempData getInstance() {
        if (instance == null) instance = new TempData();
        return instance;
    }
}
