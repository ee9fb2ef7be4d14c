/*
 * Tests the rating prompt that DetailsActivity shows on back press. It is driven by PrefRating's
 * "rating_date" in the "rating" preferences. Before the date, back simply finishes. Once due, the
 * dialog shows and pushes the date 1 to 5 days on. Rate now opens the store and stops all future
 * prompts. If no store app can take the link, a toast shows and the photo stays unrated; cancel
 * and close only dismiss.
 */
package com.garbelio.bagrnhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppLauncher.idleUntil;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dorritec.rating.PrefRating;
import com.dorritec.rating.RatingDialog_01;
import com.garbelio.bagrnhd.activity.DetailsActivity;
import com.garbelio.bagrnhd.model.Photo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RatingTest extends ServerBase {

    /**
     * One day in milliseconds, used as the tolerance and the unit for prompt dates.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Writes the same preferences the activity reads, so setting a past date makes the next back
     * press due.
     */
    private final PrefRating pref = new PrefRating(app);

    private static DetailsActivity details() {
        return DetailsActivityTest.open(new ArrayList<>(List.of(new Photo())), 0, 501, 1);
    }

    /** Presses back and returns the rating dialog it showed, or null. */
    private static RatingDialog_01 back(DetailsActivity activity) {
        activity.onBackPressed();
        idleUntil(() -> true);
        // Looks the dialog up under "ratting_dialog"; null means back finished without a prompt.
        return (RatingDialog_01) activity.getSupportFragmentManager().findFragmentByTag("ratting_dialog");
    }

    private static void press(RatingDialog_01 dialog, int button) {
        dialog.getView().findViewById(button).performClick();
        // Waits until the click has removed the dialog fragment.
        idleUntil(() -> !dialog.isAdded());
    }

    @Test
    public void backLeavesUntilTheFirstPromptIsDue() {
        DetailsActivity activity = details();
        assertNull(back(activity));
        assertTrue(activity.isFinishing());
        // first use set the first prompt RATE_DAY_1 (15) days on
        long next = app.getSharedPreferences("rating", Context.MODE_PRIVATE).getLong("rating_date", 0);
        // Allows one day of slack around the 15-day mark, measured from now.
        assertTrue(Math.abs(next - System.currentTimeMillis() - 15 * DAY) < DAY);
    }

    @Test
    public void backWhenDueShowsTheDialogAndRateNowOpensTheStoreAndRecordsIt() {
        pref.setRatingDate(System.currentTimeMillis() - 1);
        DetailsActivity activity = details();
        RatingDialog_01 dialog = back(activity);
        assertTrue(dialog.getDialog().isShowing());
        assertFalse(activity.isFinishing());
        // the showing put the next prompt 1 to 5 days on
        long next = app.getSharedPreferences("rating", Context.MODE_PRIVATE).getLong("rating_date", 0);
        // The minute of slack covers the time between the write and this check.
        assertTrue(next > System.currentTimeMillis() + DAY - 60_000 && next <= System.currentTimeMillis() + 5 * DAY);

        press(dialog, com.dorritec.rating.R.id.btn_dialog_rating);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.garbelio.bagrnhd", store.getDataString());
        pref.setRatingDate(System.currentTimeMillis() - 1);
        // After a rating, even a past date does not make the prompt available again.
        assertFalse(pref.isRatingAvailable()); // rated: never again
    }

    @Test
    public void withNoStoreTheToastShowsAndItStaysUnratedAndCancelAndCloseDismiss() {
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, which
        // is the no-store case.
        shadowOf(app).checkActivities(true); // no app can open market:// here
        pref.setRatingDate(System.currentTimeMillis() - 1);
        DetailsActivity activity = details();
        press(back(activity), com.dorritec.rating.R.id.btn_dialog_rating);
        assertEquals("Sorry, Not able to open!", ShadowToast.getTextOfLatestToast());

        pref.setRatingDate(System.currentTimeMillis() - 1);
        // The failed store launch leaves the prompt available, so it will be offered again.
        assertTrue(pref.isRatingAvailable());
        press(back(activity), com.dorritec.rating.R.id.btn_dialog_cancel);
        pref.setRatingDate(System.currentTimeMillis() - 1);
        press(back(activity), com.dorritec.rating.R.id.btn_close);
        assertFalse(activity.isFinishing());
    }
}
