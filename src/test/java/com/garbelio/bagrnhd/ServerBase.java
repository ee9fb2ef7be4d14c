/*
 * Each test gets the shared stub server's address in FlickrManager's system-property setting. Two
 * helpers read a photo page straight from a URL with the app's own parser, and count the requests
 * the server has logged.
 */
package com.garbelio.bagrnhd;

import com.garbelio.bagrnhd.helper.FlickrManager;
import com.garbelio.bagrnhd.model.Photo;
import com.garbelio.bagrnhd.utils.Utils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.FlickrStubServer;

/** Points the app's server setting at the stub server before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerBase {

    protected FlickrStubServer server;

    @Before
    public void pointAppAtStubServer() throws Exception {
        server = FlickrStubServer.shared();
        System.setProperty(FlickrManager.SERVER_SETTING, server.baseUrl());
    }

    /** One page of a photo list, read with the app's own parsing. */
    protected static ArrayList<Photo> photos(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Uses jsonToPhotoList, not the TempData variant, so fetching test data leaves the
            // page count alone.
            return Photo.flickrPhotoToPhoto(Utils.jsonToPhotoList(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
    }

    /** How many requests to the stub server contain all of these parts. */
    protected long requestsWith(String... parts) {
        // Holds the list's lock while streaming, because server threads may append requests during
        // the count.
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> java.util.Arrays.stream(parts).allMatch(r::contains)).count();
        }
    }
}
