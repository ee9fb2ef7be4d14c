/*
 * Shares SavedPhoto's columns and paging query but works against its own table.
 */
package com.garbelio.bagrnhd.model;

import java.util.List;

/**
 * A photo the user acted on, one row of the HISTORY_PHOTO table; the same columns as SavedPhoto.
 */
public class HistoryPhoto extends SavedPhoto {

    /**
     * Keeps one row per photo: acting on it again makes it the newest.
     */
    public static void saveHistoryFromPhoto(Photo photo) {
        // Deleting first and then saving a new row gives the photo the highest ID, so the
        // newest-first query lists it on top.
        deleteAll(HistoryPhoto.class, "photo_Id=?", photo.photoId);
        new HistoryPhoto().fill(photo).save();
    }

    public static List<Photo> getHistoryPhotos(int limit, int offset) {
        return getPhotos(HistoryPhoto.class, limit, offset);
    }
}
