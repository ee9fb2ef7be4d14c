/*
 * Stores two values in a private SharedPreferences file: a rated flag, and the earliest time in
 * milliseconds at which the rating dialog may show. isRatingAvailable reads both, and on its first
 * call it seeds the date, so later calls compare the clock against a fixed time.
 */
package com.dorritec.rating;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Keeps whether the app was rated and when the rating dialog may show next.
 */
public class PrefRating {

    private static final String PREF_NAME = "rating";
    private static final String KEY_RATED = "rated";
    private static final String KEY_RATING_DATE = "rating_date";

    private final SharedPreferences pref;

    public PrefRating(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void ratedDone(boolean rated) {
        pref.edit().putBoolean(KEY_RATED, rated).apply();
    }

    /** The time, in milliseconds, from which the dialog may show. */
    public void setRatingDate(long date) {
        pref.edit().putLong(KEY_RATING_DATE, date).apply();
    }

    /**
     * Never once rated. The first call sets the first date RateHelper.RATE_DAY_1 days on.
     */
    public boolean isRatingAvailable() {
        // The rated flag wins over any date, so once ratedDone(true) is stored the dialog never
        // shows again.
        if (pref.getBoolean(KEY_RATED, false)) {
            return false;
        }
        if (!pref.contains(KEY_RATING_DATE)) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, RateHelper.RATE_DAY_1);
            // apply() writes to disk later but updates the in-memory values at once, so the read
            // below already sees this date.
            setRatingDate(calendar.getTimeInMillis());
        }
        return System.currentTimeMillis() >= pref.getLong(KEY_RATING_DATE, 0);
    }
}
