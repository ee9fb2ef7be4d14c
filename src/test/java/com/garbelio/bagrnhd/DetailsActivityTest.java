/*
 * Runs DetailsActivity under Robolectric against the stub server. The helpers build the activity
 * from the same intent extras that the grids send, then wait on the current pager page until the
 * info answer has built its six option buttons. The tests cover the page's info, tags, owner link
 * and related photos; survival of a recreate; the Save toggle backed by the SugarRecord table; a
 * photo with no info; and paging further as the pager nears its end, for saved photos (flag 503)
 * and recent photos (flag 501).
 */
package com.garbelio.bagrnhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppLauncher.idleUntil;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garbelio.bagrnhd.activity.DetailsActivity;
import com.garbelio.bagrnhd.activity.TagPhotoActivity;
import com.garbelio.bagrnhd.helper.FlickrManager;
import com.garbelio.bagrnhd.helper.SquareProgressBar;
import com.garbelio.bagrnhd.model.Photo;
import com.garbelio.bagrnhd.model.SavedPhoto;
import com.garbelio.bagrnhd.utils.TempData;
import com.garbelio.bagrnhd.utils.Utils;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class DetailsActivityTest extends ServerBase {

    /**
     * Sets up the activity through to resumed. The tag extra is always "city", whatever the list
     * holds.
     */
    static ActivityController<DetailsActivity> build(ArrayList<Photo> list, int position, int flag, int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putParcelableArrayListExtra("EXTRA_LIST", list).putExtra("EXTRA_POSITION", position)
                .putExtra("EXTRA_FLAG", flag).putExtra("EXTRA_PAGE_NO", page).putExtra("EXTRA_TAG", "city");
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup();
    }

    static DetailsActivity open(ArrayList<Photo> list, int position, int flag, int page) {
        return build(list, position, flag, page).get();
    }

    /** The current page's view, once its option buttons are built from the info answer. */
    static View page(DetailsActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // instantiateItem on a position that already has a page returns its existing fragment, so
        // this reads the shown page's view without making a new one.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        // Six children means the info answer has arrived and every option button exists. Tests
        // index these buttons by position.
        idleUntil(() -> options(page).getChildCount() == 6);
        return page;
    }

    static ViewGroup options(View page) {
        return page.findViewById(R.id.layout_opButton_view);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsThePhotoItsInfoTagsAndRelatedPhotos() throws Exception {
        // Glide keeps images on disk between tests; this page's image must come over the network
        Thread clear = new Thread(() -> Glide.get(RuntimeEnvironment.getApplication()).clearDiskCache());
        clear.start();
        clear.join();
        DetailsActivity activity = open(photos(FlickrManager.getPhotoUrl()), 1, 501, 1); // photo 50020
        View page = page(activity);
        ViewGroup tags = page.findViewById(R.id.fblayout_tags);
        ViewGroup related = page.findViewById(R.id.fblayout_related_photo);
        // Waits for the related strip and the main image together, because the progress bar is
        // only checked after the image has loaded.
        idleUntil(() -> related.getChildCount() > 0 && ((ImageView) page.findViewById(R.id.imageView)).getDrawable() != null);

        assertEquals(List.of("Anna Keller", "Zurich, Switzerland", Utils.getDateFromUnix(1702575592L),
                        "© Public Domain Dedication (CC0)", "2438", "23", "19MP", "(5472x3648)"),
                List.of(text(page, R.id.tv_owner_name), text(page, R.id.tv_user_url), text(page, R.id.tv_date),
                        text(page, R.id.tv_copyright), text(page, R.id.tv_view), text(page, R.id.tv_comment),
                        text(page, R.id.tv_mp), text(page, R.id.tv_resolution)));
        // the page image's download progress, through Glide's OkHttp client
        assertEquals(100, ((SquareProgressBar) page.findViewById(R.id.squareProgressBar)).getProgress(), 0);

        // six tags, five buttons
        assertEquals(5, tags.getChildCount());
        // Child 2 is the "street" tag. The click must start TagPhotoActivity for that tag alone.
        tags.getChildAt(2).performClick();
        Intent tag = shadowOf(activity).getNextStartedActivity();
        assertEquals(TagPhotoActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("street", tag.getStringExtra("EXTRA_TAG"));

        page.findViewById(R.id.layout_owner).performClick();
        // The profile link comes wrapped in a chooser, so the real view intent is read from its
        // EXTRA_INTENT.
        Intent profile = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.flickr.com/people/annak", profile.getDataString());

        assertEquals(15, related.getChildCount());
        related.getChildAt(3).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(3, more.getIntExtra("EXTRA_POSITION", -1));
        // Photos opened from the related strip carry flag 507, the tag flow's flag. Their tag
        // extra joins all the page's tags with commas.
        assertEquals(507, more.getIntExtra("EXTRA_FLAG", 0));
        assertEquals("city,forest,street,sunset,cat", more.getStringExtra("EXTRA_TAG"));
        assertEquals(15, more.getParcelableArrayListExtra("EXTRA_LIST").size());
    }

    @Test
    public void aPageRecreatedByTheSystemStillShowsItsPhoto() throws Exception {
        ActivityController<DetailsActivity> controller = build(photos(FlickrManager.getPhotoUrl()), 1, 501, 1);
        // recreate destroys the activity and builds it again from saved state, as the system does
        // after a configuration change.
        controller.recreate();
        View page = page(controller.get());
        assertEquals(View.GONE, page.findViewById(R.id.layout_error).getVisibility());
        assertEquals("Anna Keller", text(page, R.id.tv_owner_name));
    }

    @Test
    public void saveTogglesTheRowAndTheLabelFollowsTheTable() throws Exception {
        ArrayList<Photo> forest = photos(FlickrManager.tagPhotoUrl("forest", 1));
        // Option 1 is the Save button. Its label comes from whether the table already has a row
        // for the photo.
        View save = options(page(open(forest, 0, 507, 1))).getChildAt(1);
        assertEquals("Save", text(save, R.id.tv_option_text));
        save.performClick();
        // Saving adds exactly one row, keyed by the photo's id.
        assertEquals(1, SugarRecord.count(SavedPhoto.class, "photo_Id=?", new String[]{forest.get(0).photoId}));
        assertEquals("Saved", text(save, R.id.tv_option_text));
        // a page built later reads the table
        assertEquals("Saved", text(options(page(open(forest, 0, 507, 1))).getChildAt(1), R.id.tv_option_text));
        // A second click on the same button deletes that row, and the table goes back to empty.
        save.performClick();
        assertEquals(0, SugarRecord.count(SavedPhoto.class));
        assertEquals("Save", text(save, R.id.tv_option_text));
    }

    @Test
    public void withoutAnInfoAnswerOwnerAndStatisticsHideAndDownloadAndShareStayDisabled() {
        Photo unknown = new Photo();
        // The stub server has no info for this id, so the page has to cope without an owner,
        // counts or usage flags.
        unknown.photoId = "404";
        View page = page(open(new ArrayList<>(List.of(unknown)), 0, 501, 1));
        assertEquals(View.GONE, page.findViewById(R.id.layout_owner).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layout_statistics).getVisibility());
        // Download (0) and Share (5) stay off without usage data, while Save (1) still works.
        assertFalse(options(page).getChildAt(0).isEnabled());
        assertTrue(options(page).getChildAt(1).isEnabled());
        assertFalse(options(page).getChildAt(5).isEnabled());
    }

    @Test
    public void swipingNearTheEndAddsTheNextSavedPhotos() {
        // Saves 45 rows with ids s0 to s44. The reads below show newest first: offset 0 starts at
        // s44 and offset 20 starts at s24.
        for (int i = 0; i < 45; i++) {
            Photo photo = new Photo();
            photo.photoId = "s" + i;
            SavedPhoto.photoToSavedPhoto(photo).save();
        }
        ArrayList<Photo> first = new ArrayList<>(SavedPhoto.getFavoritePhotos(20, 0));
        assertEquals("s44", first.get(0).photoId);
        assertEquals("s24", SavedPhoto.getFavoritePhotos(20, 20).get(0).photoId);
        ViewPager pager = open(first, 0, 503, 0).findViewById(R.id.viewPager);
        // Moving to item 16 of 20 loads the next 20 saved rows, giving 40. Moving to 36 then adds
        // the last 5, giving 45.
        pager.setCurrentItem(16);
        assertEquals(40, pager.getAdapter().getCount());
        pager.setCurrentItem(36);
        assertEquals(45, pager.getAdapter().getCount());
    }

    @Test
    public void swipingNearTheEndLoadsTheLastPageOfRecentPhotos() throws Exception {
        // With pages at 2, page 2 is the last page. Moving to item 16 must fetch it once, giving
        // 30 items.
        TempData.getInstance().pages = 2; // as the recent grid read it with page 1
        ViewPager pager = open(photos(FlickrManager.getPhotoUrl()), 14, 501, 1).findViewById(R.id.viewPager);
        pager.setCurrentItem(16);
        idleUntil(() -> pager.getAdapter().getCount() == 30);
        assertEquals(1, requestsWith("getRecent", "&page=2"));
    }
}
