/*
 * The photo type the screens share. It is built from FlickrPhoto lists or from SavedPhoto rows and
 * passed between screens as a Parcelable. Fields default to "", so a Photo made with the
 * no-argument constructor has no null fields.
 */
package com.garbelio.bagrnhd.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo as the screens pass it on: its id, thumbnail, medium and large URLs, space-separated
 * tags and original size as "w,h" (see PhotoSize).
 */
public class Photo implements Parcelable {

    public String photoId = "";
    public String thumb = "";
    public String pic_m = "";
    public String pic_xl = "";
    public String tags = "";
    public String size = "";

    public Photo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes them.
     */
    protected Photo(Parcel in) {
        photoId = in.readString();
        thumb = in.readString();
        pic_m = in.readString();
        pic_xl = in.readString();
        tags = in.readString();
        size = in.readString();
    }

    /**
     * Flickr leaves out url_l when the original is smaller; the medium URL stands in for it.
     */
    public static ArrayList<Photo> flickrPhotoToPhoto(List<FlickrPhoto> flickrPhotos) {
        ArrayList<Photo> list = new ArrayList<>();
        for (FlickrPhoto flickrPhoto : flickrPhotos) {
            Photo photo = new Photo();
            photo.photoId = flickrPhoto.id;
            photo.thumb = flickrPhoto.url_q;
            photo.pic_m = flickrPhoto.url_m;
            photo.pic_xl = flickrPhoto.url_l.isEmpty() ? flickrPhoto.url_m : flickrPhoto.url_l;
            photo.tags = flickrPhoto.tags;
            // Only o_width is tested. Example: o_width "4000" with o_height "3000" gives
            // "4000,3000", and an empty o_width leaves size as "".
            if (!flickrPhoto.o_width.isEmpty()) {
                photo.size = flickrPhoto.o_width + "," + flickrPhoto.o_height;
            }
            list.add(photo);
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photoId);
        dest.writeString(thumb);
        dest.writeString(pic_m);
        dest.writeString(pic_xl);
        dest.writeString(tags);
        dest.writeString(size);
    }

    /**
     * Android looks up this field by name to rebuild Photo objects from a Parcel.
     */
    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
