/*
 * Wraps the app's Glide calls: a plain load into an ImageView, a load bound to a fragment, a
 * bitmap load that reports to a GlideListener, and clear, which stops what a view is loading. Each
 * call starts an asynchronous load and returns at once.
 */
package com.garbelio.bagrnhd.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The app's image loads, all through Glide.
 */
public class GlideManager {

    public interface GlideListener {
        void onStart();

        void onReady(Bitmap bitmap);

        void onError(Exception e);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        // The request follows the lifecycle of the given context, so with an activity context it
        // stops when the activity is destroyed.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads only while the fragment is attached, and stops with the fragment.
     */
    public static void loadImageWhenReady(Fragment fragment, String url, ImageView imageView) {
        // Glide cannot start a load for a fragment that is not attached, so the call is skipped in
        // that case and the view keeps what it already had.
        if (fragment.isAdded()) {
            Glide.with(fragment).load(url).into(imageView);
        }
    }

    /**
     * Loads the image at its full size and hands the bitmap to the listener.
     */
    public static void loadBitmap(Context context, String url, final GlideListener listener) {
        // The anonymous SimpleTarget only forwards Glide's three callbacks to the listener.
        // onStart comes before either onReady or onError.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                listener.onStart();
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                listener.onReady(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                listener.onError(e);
            }
        });
    }

    public static void clear(ImageView imageView) {
        // Cancels any load pending for the view and lets Glide reuse the resource it had shown.
        Glide.clear(imageView);
    }
}
