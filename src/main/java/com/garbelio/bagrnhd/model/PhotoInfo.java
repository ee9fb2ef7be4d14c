/*
 * Built either from getInfo JSON by jsonToPhotoInfoData or from a Parcel; the no-argument
 * constructor is private. Nested objects are read with optJSONObject, so a missing part leaves its
 * fields at their defaults: "" for strings and 0 for counts and flags.
 */
package com.garbelio.bagrnhd.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What flickr.photos.getInfo tells of one photo. owner is null when the answer has none.
 */
public class PhotoInfo implements Parcelable {

    public Owner owner;
    public String datePosted = "";
    public String license = "";
    public int viewCount, commentCount, canDownload, canShare;

    private PhotoInfo() {
    }

    /**
     * An error answer ("stat":"fail") has no "photo" and throws.
     */
    public static PhotoInfo jsonToPhotoInfoData(String json) throws JSONException {
        // getJSONObject throws JSONException when "photo" is missing, and the JSONObject
        // constructor throws on text that is not a JSON object.
        JSONObject photo = new JSONObject(json).getJSONObject("photo");
        PhotoInfo info = new PhotoInfo();
        JSONObject owner = photo.optJSONObject("owner");
        if (owner != null) {
            info.owner = new Owner(owner);
        }
        JSONObject dates = photo.optJSONObject("dates");
        if (dates != null) {
            info.datePosted = dates.optString("posted");
        }
        info.license = photo.optString("license");
        info.viewCount = photo.optInt("views");
        JSONObject comments = photo.optJSONObject("comments");
        if (comments != null) {
            // The count sits under "_content". optInt turns a numeric string such as "3" into 3,
            // and gives 0 when the value is missing or not a number.
            info.commentCount = comments.optInt("_content");
        }
        JSONObject usage = photo.optJSONObject("usage");
        if (usage != null) {
            // Both are kept as the ints the answer gives, and are 0 when absent.
            info.canDownload = usage.optInt("candownload");
            info.canShare = usage.optInt("canshare");
        }
        return info;
    }

    protected PhotoInfo(Parcel in) {
        // A null owner survives the round trip, because writeParcelable writes a null marker and
        // readParcelable returns null for it. The order matches writeToParcel.
        owner = in.readParcelable(Owner.class.getClassLoader());
        datePosted = in.readString();
        license = in.readString();
        viewCount = in.readInt();
        commentCount = in.readInt();
        canDownload = in.readInt();
        canShare = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(owner, flags);
        dest.writeString(datePosted);
        dest.writeString(license);
        dest.writeInt(viewCount);
        dest.writeInt(commentCount);
        dest.writeInt(canDownload);
        dest.writeInt(canShare);
    }

    public static final Parcelable.Creator<PhotoInfo> CREATOR = new Parcelable.Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel in) {
            return new PhotoInfo(in);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };
}
