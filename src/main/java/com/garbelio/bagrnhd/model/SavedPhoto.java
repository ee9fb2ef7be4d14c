/*
 * A Sugar ORM record with the same six string fields as Photo. fill copies a Photo in, and
 * getPhotos copies rows back out as Photo objects. HistoryPhoto reuses both with its own table,
 * since getPhotos takes the record class as an argument.
 */
package com.garbelio.bagrnhd.model;

import com.orm.SugarRecord;
import com.orm.util.NamingHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo the user saved, one row of the SAVED_PHOTO table.
 */
public class SavedPhoto extends SugarRecord {

    public String photoId, thumb, pic_m, pic_xl, tags, size;

    public static SavedPhoto photoToSavedPhoto(Photo photo) {
        // Returns a new record that is not yet stored; the caller must call save().
        return new SavedPhoto().fill(photo);
    }

    /**
     * Newest first: limit rows after skipping offset.
     */
    public static List<Photo> getFavoritePhotos(int limit, int offset) {
        return getPhotos(SavedPhoto.class, limit, offset);
    }

    protected SavedPhoto fill(Photo photo) {
        photoId = photo.photoId;
        thumb = photo.thumb;
        pic_m = photo.pic_m;
        pic_xl = photo.pic_xl;
        tags = photo.tags;
        size = photo.size;
        // Returns this so that save() can be chained after it.
        return this;
    }

    protected static <T extends SavedPhoto> List<Photo> getPhotos(Class<T> type, int limit, int offset) {
        // NamingHelper turns the class into its table name, for example SavedPhoto into
        // SAVED_PHOTO. Sugar's ID grows with each insert, so descending ID means newest first.
        // With limit 20 and offset 40 the query returns rows 41 to 60.
        List<T> rows = SugarRecord.findWithQuery(type, "SELECT * FROM " + NamingHelper.toSQLName(type)
                + " ORDER BY ID DESC LIMIT ? OFFSET ?", String.valueOf(limit), String.valueOf(offset));
        List<Photo> photos = new ArrayList<>();
        for (T row : rows) {
            Photo photo = new Photo();
            photo.photoId = row.photoId;
            photo.thumb = row.thumb;
            photo.pic_m = row.pic_m;
            photo.pic_xl = row.pic_xl;
            photo.tags = row.tags;
            photo.size = row.size;
            photos.add(photo);
        }
        return photos;
    }
}
