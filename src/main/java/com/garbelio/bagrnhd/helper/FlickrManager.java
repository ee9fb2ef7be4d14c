/*
 * Every URL is built from server(), which reads the property on each call, so changing the
 * property takes effect from the next URL built. method() adds the query part shared by all REST
 * calls, and each public builder appends its own parameters after it.
 */
package com.garbelio.bagrnhd.helper;

/**
 * Builds the URLs of the Flickr REST API and of the tag server, all from one server address. That
 * address is a setting: the system property "flickr.server" (e.g. http://127.0.0.1:8080) points
 * the app at another server; without it the real Flickr address is used.
 */
public class FlickrManager {

    public static final String SERVER_SETTING = "flickr.server";
    private static final String DEFAULT_SERVER = "https://api.flickr.com";
    private static final String API_KEY = "YOUR_FLICKR_API_KEY";
    // Square thumbnail, medium and large URLs, tags and the original size of each photo.
    private static final String EXTRAS = "url_q,url_m,url_l,tags,o_dims";
    private static final int PER_PAGE = 20;

    private static String server() {
        return System.getProperty(SERVER_SETTING, DEFAULT_SERVER);
    }

    private static String method(String name) {
        // format=json together with nojsoncallback=1 asks Flickr for bare JSON instead of JSON
        // wrapped in a function call.
        return server() + "/services/rest/?method=" + name + "&api_key=" + API_KEY + "&format=json&nojsoncallback=1";
    }

    public static String getTagsUrl() {
        return server() + "/tags";
    }

    public static String getPhotoUrl() {
        // The first page, with the default extras.
        return getPhotoUrl(null, 1);
    }

    /**
     * Recent photos. A null extras asks for the extras the app shows.
     */
    public static String getPhotoUrl(String extras, int page) {
        // Example: getPhotoUrl(null, 2) ends in
        // "&extras=url_q,url_m,url_l,tags,o_dims&per_page=20&page=2".
        return method("flickr.photos.getRecent") + "&extras=" + (extras == null ? EXTRAS : extras)
                + "&per_page=" + PER_PAGE + "&page=" + page;
    }

    public static String tagPhotoUrl(String tags, int page) {
        return tagPhotoUrl(tags, PER_PAGE, page);
    }

    /**
     * Photos with any of the comma-separated tags.
     */
    public static String tagPhotoUrl(String tags, int perPage, int page) {
        // tags is appended as given, without encoding, so the caller must pass it ready for a URL.
        return method("flickr.photos.search") + "&tags=" + tags + "&extras=" + EXTRAS
                + "&per_page=" + perPage + "&page=" + page;
    }

    public static String searchPhotoUrl(String text, String tags, int page) {
        // text is appended after the page parameter and, like tags, is not encoded here.
        return tagPhotoUrl(tags, page) + "&text=" + text;
    }

    public static String getPhotoInfoUrl(String photoId) {
        return method("flickr.photos.getInfo") + "&photo_id=" + photoId;
    }
}
