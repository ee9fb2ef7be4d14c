/*
 * Plain stand-in for Crashlytics Answers (an analytics service, not served here): logs each event
 * instead of sending it.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers instance = new Answers();

    /**
     * Needs no Fabric setup first, unlike Crashlytics.
     */
    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.name);
    }
}
