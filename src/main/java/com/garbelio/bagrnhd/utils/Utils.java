/*
 * Turns Flickr photo-list JSON into FlickrPhoto objects and formats Unix times for display. Both
 * list readers share one private loop. One of them also stores the list's page count in the
 * TempData singleton, which other code reads later.
 */
package com.garbelio.bagrnhd.utils;

import com.garbelio.bagrnhd.model.FlickrPhoto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Reads a Flickr photo list. An error answer ("stat":"fail") has no "photos" and throws.
     */
    public static List<FlickrPhoto> jsonToPhotoList(String json) throws JSONException {
        return toPhotoList(new JSONObject(json).getJSONObject("photos"));
    }

    /**
     * Like jsonToPhotoList, and keeps the list's page count in TempData.
     */
    public static List<FlickrPhoto> jsonToPhotoListWithTempData(String json) throws JSONException {
        JSONObject photos = new JSONObject(json).getJSONObject("photos");
        // If "photos" or "pages" is missing, the read throws before this assignment, so the page
        // count kept from an earlier list stays as it was.
        TempData.getInstance().pages = photos.getInt("pages");
        return toPhotoList(photos);
    }

    private static List<FlickrPhoto> toPhotoList(JSONObject photos) throws JSONException {
        JSONArray array = photos.getJSONArray("photo");
        List<FlickrPhoto> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new FlickrPhoto(array.getJSONObject(i)));
        }
        return list;
    }

    /**
     * Seconds since 1970 as a date such as "Mar 5, 2017".
     */
    public static String getDateFromUnix(long seconds) {
        // Multiplies by 1000 because Date takes milliseconds. Locale.US keeps month names in
        // English. The day still follows the device's default time zone.
        return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(new Date(seconds * 1000));
    }
}
