/*
 * Holds a photo owner's fields as strings. It is filled either from getInfo's owner object or from
 * a Parcel, so it can travel inside PhotoInfo between screens. Both constructors fill the same
 * seven fields.
 */
package com.garbelio.bagrnhd.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The owner of a photo, as flickr.photos.getInfo gives it. A JSON null reads as "null".
 */
public class Owner implements Parcelable {

    public String nsid, username, realname, location, iconserver, iconfarm, path_alias;

    public Owner(JSONObject json) {
        // optString gives "" for a missing key, so no field is null after this constructor.
        nsid = json.optString("nsid");
        username = json.optString("username");
        realname = json.optString("realname");
        location = json.optString("location");
        iconserver = json.optString("iconserver");
        iconfarm = json.optString("iconfarm");
        path_alias = json.optString("path_alias");
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must be added at the same place
     * in both.
     */
    protected Owner(Parcel in) {
        nsid = in.readString();
        username = in.readString();
        realname = in.readString();
        location = in.readString();
        iconserver = in.readString();
        iconfarm = in.readString();
        path_alias = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nsid);
        dest.writeString(username);
        dest.writeString(realname);
        dest.writeString(location);
        dest.writeString(iconserver);
        dest.writeString(iconfarm);
        dest.writeString(path_alias);
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild Owner objects from a Parcel.
     */
    public static final Parcelable.Creator<Owner> CREATOR = new Parcelable.Creator<Owner>() {
        @Override
        public Owner createFromParcel(Parcel in) {
            return new Owner(in);
        }

        @Override
        public Owner[] newArray(int size) {
            return new Owner[size];
        }
    };
}
