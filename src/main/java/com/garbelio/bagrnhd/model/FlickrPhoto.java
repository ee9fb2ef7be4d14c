/*
 * Reads one photo object of a Flickr list into strings with optString, which gives "" for a
 * missing key. So no field is ever null, and callers test fields with isEmpty.
 */
package com.garbelio.bagrnhd.model;

import org.json.JSONObject;

/**
 * One photo of a Flickr photo list, with the extras FlickrManager asks for.
 */
public class FlickrPhoto {

    public String id, tags, url_q, url_m, url_l, o_width, o_height;

    public FlickrPhoto(JSONObject json) {
        id = json.optString("id");
        tags = json.optString("tags");
        url_q = json.optString("url_q");
        url_m = json.optString("url_m");
        url_l = json.optString("url_l");
        o_width = json.optString("o_width");
        o_height = json.optString("o_height");
    }
}
