/*
 * Tests TagPhotoActivity. It opens with a tag and a lower-case name, then checks that the title is
 * capitalized word by word. It checks that all nine photos carry the tag as a whole word, and that
 * a tap opens DetailsActivity with the tag flow's extras.
 */
package com.garbelio.bagrnhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppLauncher.idleUntil;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.garbelio.bagrnhd.activity.DetailsActivity;
import com.garbelio.bagrnhd.activity.TagPhotoActivity;
import com.garbelio.bagrnhd.adapter.GalleryAdapterAds;
import com.garbelio.bagrnhd.model.Photo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TagPhotoActivityTest extends ServerBase {

    @Test
    public void showsOnlyTheTagsPhotosUnderItsCapitalizedNameAndTapOpensDetails() {
        Intent start = new Intent().putExtra("EXTRA_TAG", "city").putExtra("EXTRA_NAME", "city life");
        TagPhotoActivity activity = Robolectric.buildActivity(TagPhotoActivity.class, start).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals("City Life", activity.getSupportActionBar().getTitle());
        GalleryAdapterAds adapter = (GalleryAdapterAds) grid.getAdapter();
        assertEquals(9, adapter.getList().size());
        for (Photo photo : adapter.getList()) {
            // Padding with spaces matches "city" only as a whole tag, so a tag such as "cityscape"
            // would not count.
            assertTrue(photo.tags, (" " + photo.tags + " ").contains(" city "));
        }

        idleUntil(() -> grid.findViewHolderForAdapterPosition(2) != null);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        // This grid has no ad row before position 2, so the adapter position is passed on
        // unchanged.
        assertEquals(2, intent.getIntExtra("EXTRA_POSITION", -1));
        assertEquals(507, intent.getIntExtra("EXTRA_FLAG", 0));
        assertEquals("city", intent.getStringExtra("EXTRA_TAG"));
    }
}
