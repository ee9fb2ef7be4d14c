/*
 * Describes a photo size built from a "width,height" string or from separate width and height
 * strings, derives a whole megapixel count, and passes between Android components as a Parcelable.
 * Bad input never throws: it leaves width and height empty and mp at zero. getWidth, getHeight and
 * getMegaPixel then turn those values into 0 or an empty string.
 */
package com.garbelio.bagrnhd.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoSize implements Parcelable {

    public String width = "";
    public String height = "";
    public int mp = 0;
    public String url = "";
    /**
     * Stays null unless a non-empty pixel string is given, in which case it holds that string with
     * commas turned into x, so "4000,3000" becomes "4000x3000".
     */
    public String pixel;

    public PhotoSize() {
    }

    public PhotoSize(String pixel) {
        if (pixel != null && pixel.length() > 0) {
            this.pixel = pixel.replace(",","x");
            try {
                String[] s = pixel.split(",");
                // Only an exact two-part split fills width, height and mp, so "4000" or "1,2,3"
                // keeps the empty defaults while pixel is still set.
                if (s.length == 2) {
                    width = s[0];
                    height = s[1];
                    mp = calculateMegaPixel(width, height);
                }
            } catch (Exception e) {
            }
        }
    }

    public PhotoSize(String pixel, String url) {
        if (pixel != null && pixel.length() > 0) {
            this.pixel = pixel.replace(",","x");
            try {
                String[] s = pixel.split(",");
                if (s.length == 2) {
                    width = s[0];
                    height = s[1];
                    mp = calculateMegaPixel(width, height);
                }
            } catch (Exception e) {
            }
        }
        // Same parsing as the one-argument constructor, but url is assigned even when pixel is
        // null or empty.
        this.url = url;
    }

    public PhotoSize(String width, String height, String url) {
        this.width = width;
        this.height = height;
        this.url = url;
        mp = calculateMegaPixel(width, height);
    }

    /**
     * Reads must follow the order writeToParcel writes: width, height, mp, url, pixel.
     */
    protected PhotoSize(Parcel in) {
        width = in.readString();
        height = in.readString();
        mp = in.readInt();
        url = in.readString();
        pixel = in.readString();
    }

    /**
     * A null or non-numeric string makes parseInt throw, and the catch leaves the result at 0.
     */
    private int calculateMegaPixel(String width, String height) {
        int mp = 0;
        try {
            int w = Integer.parseInt(width);
            int h = Integer.parseInt(height);
            mp = calculateMegaPixel(w, h);
        } catch (Exception ignore) {
        }
        return mp;
    }

    private int calculateMegaPixel(int width, int height) {
        int result;
        // The product is divided as ints before it is widened to double, so the fraction is
        // already gone: 4000x3000 gives 12 and 1920x1080 gives 2.
        double w = width * height / 1000000;
        result = (int) (w + 0.1);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(width);
        dest.writeString(height);
        dest.writeInt(mp);
        dest.writeString(url);
        dest.writeString(pixel);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PhotoSize> CREATOR = new Parcelable.Creator<PhotoSize>() {
        @Override
        public PhotoSize createFromParcel(Parcel in) {
            return new PhotoSize(in);
        }

        @Override
        public PhotoSize[] newArray(int size) {
            return new PhotoSize[size];
        }
    };

    /**
     * A zero or negative mp, which includes every failed parse, shows as an empty string instead
     * of "0".
     */
    public String getMegaPixel() {
        return mp <= 0 ? "" : ("" + mp);
    }

    /**
     * Parses width again on each call, and an empty, null or non-numeric width gives 0. getHeight
     * does the same for height.
     */
    public int getWidth() {
        int w = 0;
        try {
            w = Integer.parseInt(width);
        } catch (Exception ignore) {
        }
        return w;
    }

    public int getHeight() {
        int h = 0;
        try {
            h = Integer.parseInt(height);
        } catch (Exception ignore) {
        }
        return h;
    }
}
