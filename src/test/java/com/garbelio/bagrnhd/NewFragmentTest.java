/*
 * Tests the recent-photos grid in MainActivity. The adapter puts a full-width ad row after every
 * 16 photos. Scrolling loads page 2 and stops there, and a tap sends the photo's index without the
 * ad rows to DetailsActivity. With no network, the error layout shows and no request is made.
 */
package com.garbelio.bagrnhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppLauncher.idleUntil;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garbelio.bagrnhd.activity.DetailsActivity;
import com.garbelio.bagrnhd.activity.MainActivity;
import com.garbelio.bagrnhd.adapter.GalleryAdapterAds;
import com.garbelio.bagrnhd.model.Photo;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NewFragmentTest extends ServerBase {

    @Test
    public void adRowSpansTheGridPagingStopsAtTheLastPageAndTapOpensDetails() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> grid.getAdapter().getItemCount() == 21);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        // Position 16 is the ad row after photos 0 to 15. It spans both columns, while photo rows
        // span one.
        assertEquals(GalleryAdapterAds.AD_VIEW_TYPE, grid.getAdapter().getItemViewType(16));
        assertEquals(2, layout.getSpanSizeLookup().getSpanSize(16));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(17));

        grid.scrollToPosition(20);
        // Scrolling to the end loads page 2: 20 + 10 photos plus one ad row gives 31.
        idleUntil(() -> grid.getAdapter().getItemCount() == 31); // page 2: 30 photos, one ad row
        grid.scrollToPosition(30);
        // A condition that is already true only runs the pending main-looper tasks once.
        idleUntil(() -> true);
        // TempData says page 2 is the last page, so scrolling to the end again must not ask for
        // page 3.
        assertEquals(0, requestsWith("getRecent", "page=3"));

        grid.scrollToPosition(17);
        idleUntil(() -> grid.findViewHolderForAdapterPosition(17) != null);
        grid.findViewHolderForAdapterPosition(17).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<Photo> list = intent.getParcelableArrayListExtra("EXTRA_LIST");
        int position = intent.getIntExtra("EXTRA_POSITION", -1);
        assertEquals(16, position); // the ad row above is not counted
        assertEquals(((GalleryAdapterAds) grid.getAdapter()).getList().get(16).photoId, list.get(position).photoId);
        assertEquals(501, intent.getIntExtra("EXTRA_FLAG", 0));
    }

    @Test
    public void photosJustBelowAFullRunOfTheIntervalAllGetARow() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> grid.getAdapter().getItemCount() == 21);
        ArrayList<Photo> photos = new ArrayList<>();
        for (int i = 0; i < 33; i++) {
            photos.add(new Photo());
            photos.get(i).photoId = "p" + i;
        }
        GalleryAdapterAds adapter = (GalleryAdapterAds) grid.getAdapter();
        // 33 photos with two ads: positions 0 to 15 are photos, 16 is an ad, 17 to 32 hold photos
        // 16 to 31, 33 is an ad and 34 is photo 32, which is 35 items in all.
        adapter.newItems(photos, new ArrayList<>(List.of(new NativeExpressAdView(activity), new NativeExpressAdView(activity))));
        assertEquals(35, adapter.getItemCount()); // ad rows at 16 and 33
        grid.scrollToPosition(34);
        idleUntil(() -> grid.findViewHolderForAdapterPosition(34) != null);
        grid.findViewHolderForAdapterPosition(34).itemView.performClick();
        // Adapter position 34 minus the two ad rows above it gives photo index 32.
        assertEquals(32, shadowOf(activity).getNextStartedActivity().getIntExtra("EXTRA_POSITION", -1));
    }

    @Test
    public void offlineShowsTheErrorLayoutAndAsksNothing() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline before the activity starts.
        shadowOf(manager).setActiveNetworkInfo(null);
        long before = requestsWith("getRecent");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_error).getVisibility());
        assertEquals(before, requestsWith("getRecent"));
        assertTrue(activity.findViewById(R.id.layout_loader).getVisibility() != View.VISIBLE);
    }
}
