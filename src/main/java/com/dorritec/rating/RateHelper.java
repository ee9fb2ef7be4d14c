/*
 * Sends the user to the store page for this app's package and records in preferences that rating
 * is done.
 */
package com.dorritec.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class RateHelper {

    public static int RATE_DAY_1 = 15;
    public static int RATE_DAY_2 = 5;

    public static void rateApp(Context context) {

        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
            // Reached only if startActivity did not throw, so with no store app the flag stays
            // unset and a toast appears instead.
            new PrefRating(context).ratedDone(true);

        } catch (ActivityNotFoundException e) {

            Toast.makeText(context, "Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
        }
    }
}
