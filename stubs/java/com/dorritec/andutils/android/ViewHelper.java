/*
 * Stand-in for the unpublished com.dorritec.andutils library (ViewHelper): shows and hides views,
 * fading them in and out. Only the members the app calls.
 */
package com.dorritec.andutils.android;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class ViewHelper {

    public static void smoothToShow(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            showView(view, android.R.anim.fade_in);
        }
    }

    /** The context may be null, once a fragment is detached; the view's own context is used. */
    public static void smoothToShow(Context context, View view) {
        smoothToShow(view);
    }

    public static void smoothToHide(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            hideView(view, android.R.anim.fade_out);
        }
    }

    public static void smoothToHide(Context context, View view) {
        smoothToHide(view);
    }

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void showView(View view, int animation) {
        showView(view, AnimationUtils.loadAnimation(view.getContext(), animation));
    }

    public static void showView(View view, Animation animation) {
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }

    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    public static void hideView(View view, int animation) {
        hideView(view, AnimationUtils.loadAnimation(view.getContext(), animation));
    }

    public static void hideView(View view, Animation animation) {
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }
}
