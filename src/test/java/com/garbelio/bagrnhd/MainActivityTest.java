/*
 * Tests the main screen's menu. It starts on recent photos, with 20 photos plus one ad row, moves
 * to the six Explore tags, and returns to the photo grid.
 */
package com.garbelio.bagrnhd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppLauncher.idleUntil;

import android.support.v7.widget.RecyclerView;

import com.garbelio.bagrnhd.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ServerBase {

    @Test
    public void startsOnRecentPhotosAndSwitchesToTagsAndBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> grid(activity).getAdapter().getItemCount() > 0);
        assertEquals("Photos", activity.getTitle());
        assertEquals(21, grid(activity).getAdapter().getItemCount()); // 20 photos and one ad row

        shadowOf(activity).clickMenuItem(R.id.action_explore);
        idleUntil(() -> grid(activity).getAdapter().getItemCount() > 0);
        assertEquals("Explore", activity.getTitle());
        assertEquals(6, grid(activity).getAdapter().getItemCount());

        shadowOf(activity).clickMenuItem(R.id.action_new);
        // Waits for exactly 21 items, so the Photos grid is checked only after it is fully
        // reloaded.
        idleUntil(() -> grid(activity).getAdapter().getItemCount() == 21);
        assertEquals("Photos", activity.getTitle());
    }

    private static RecyclerView grid(MainActivity activity) {
        return activity.findViewById(R.id.recycler_view);
    }
}
