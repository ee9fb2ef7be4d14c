/*
 * Tests MainActivity's Explore grid. The tags come from the stub server on first use and are then
 * read back from the SugarRecord table, sorted by name, with no further request. A tap on a tag
 * opens TagPhotoActivity for that tag. The helpers switch the menu to Explore, wait for the grid
 * to fill, and bind each holder by hand so every name can be read without scrolling.
 */
package com.garbelio.bagrnhd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppLauncher.idleUntil;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garbelio.bagrnhd.activity.MainActivity;
import com.garbelio.bagrnhd.activity.TagPhotoActivity;
import com.garbelio.bagrnhd.model.Tag;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ExploreFragmentTest extends ServerBase {

    @Test
    public void tagsComeFromTheServerOnceThenFromTheTableByName() {
        // The stub server is shared across tests, so requests are counted relative to this
        // baseline.
        long asked = requestsWith("/tags");
        // The first load shows tags in the server's order and stores all six.
        assertEquals(List.of("Sunset", "City life", "Sea", "Mountains", "At night", "Birds"), shownTags());
        assertEquals(asked + 1, requestsWith("/tags"));
        assertEquals(6, SugarRecord.count(Tag.class));

        // Tag.addTag updates the row of the same tag id instead of adding one
        Tag.addTag(new Tag(3, "Ocean", "sea", "", 1));
        assertEquals(6, SugarRecord.count(Tag.class));

        // The second start reads the table, sorted by name, and the row for tag id 3 now shows
        // "Ocean" in place of "Sea".
        assertEquals(List.of("At night", "Birds", "City life", "Mountains", "Ocean", "Sunset"), shownTags());
        assertEquals(asked + 1, requestsWith("/tags"));
    }

    @Test
    public void tapOpensThePhotosOfTheTag() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = explore(activity);
        idleUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);
        // Position 1 in the server's order is "City life" with tag "city".
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TagPhotoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("city", intent.getStringExtra("EXTRA_TAG"));
        assertEquals("City life", intent.getStringExtra("EXTRA_NAME"));
    }

    /** Switches to Explore and waits for its grid to fill. */
    private static RecyclerView explore(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_explore);
        // Waits for the title and the items together, because the title changes before the tags
        // arrive.
        idleUntil(() -> "Explore".contentEquals(activity.getTitle())
                && ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        return activity.findViewById(R.id.recycler_view);
    }

    /** The names the Explore grid shows, in order, on a new start of the app's screen. */
    private List<String> shownTags() {
        RecyclerView grid = explore(Robolectric.buildActivity(MainActivity.class).setup().get());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Creates and binds a holder for each position, so every name is read even when that
            // row is off screen.
            RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
            grid.getAdapter().bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tv_tag_name)).getText().toString());
        }
        return names;
    }
}
