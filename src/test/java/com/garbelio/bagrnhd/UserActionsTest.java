/*
 * Tests what the detail page's option buttons and the full-image screen do with a photo from the
 * "sea" stub list. Download writes the large-size image to the public Pictures/Photos folder and
 * records history. Set as and Share offer a content URI through a chooser. Wallpaper goes through
 * WallpaperActivity to the system wallpaper. A denied permission does nothing. The preview pans a
 * large image within the screen and shares it. FileProvider's static folder cache is cleared
 * before each test, because each test has its own storage folders.
 */
package com.garbelio.bagrnhd;

import static com.garbelio.bagrnhd.DetailsActivityTest.open;
import static com.garbelio.bagrnhd.DetailsActivityTest.options;
import static com.garbelio.bagrnhd.DetailsActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppLauncher.idleUntil;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;

import com.garbelio.bagrnhd.activity.DetailsActivity;
import com.garbelio.bagrnhd.activity.FullImageActivity;
import com.garbelio.bagrnhd.activity.WallpaperActivity;
import com.garbelio.bagrnhd.helper.FlickrManager;
import com.garbelio.bagrnhd.model.HistoryPhoto;
import com.garbelio.bagrnhd.model.Photo;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class UserActionsTest extends ServerBase {

    /**
     * Child indexes of the six option buttons. Index 1 is Save, which these tests don't use.
     */
    private static final int DOWNLOAD = 0, PREVIEW = 2, WALLPAPER = 3, SET_AS = 4, SHARE = 5;

    private final Application app = RuntimeEnvironment.getApplication();
    private final File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Photos");

    @Before
    public void forgetTheFoldersOfEarlierTests() throws Exception {
        // FileProvider keeps each authority's folders in a static cache; each test has other folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private ArrayList<Photo> sea() throws Exception {
        return photos(FlickrManager.tagPhotoUrl("sea", 1)); // 50001 (3000x4000) first
    }

    @Test
    public void downloadWritesAReadableImageAndRecordsTheHistory() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<Photo> sea = sea();
        options(page(open(sea, 0, 507, 1))).getChildAt(DOWNLOAD).performClick();
        // Waits for exactly one file, because the write finishes off the main thread.
        idleUntil(() -> pictures.list() != null && pictures.list().length == 1);
        Bitmap saved = BitmapFactory.decodeFile(pictures.listFiles()[0].getPath());
        // 768x1024 is the large size, not the 3000x4000 original.
        assertEquals(List.of(768, 1024), List.of(saved.getWidth(), saved.getHeight())); // the large size
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved to "));
        assertEquals(sea.get(0).photoId, HistoryPhoto.getHistoryPhotos(20, 0).get(0).photoId);
    }

    @Test
    public void setAsAndShareOfferTheImageAndWallpaperSetsIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<Photo> sea = sea();
        DetailsActivity activity = open(sea, 0, 507, 1);
        View page = page(activity);

        // Download, Set as and Share each need storage access, so it is granted before the page
        // opens.
        options(page).getChildAt(SET_AS).performClick();
        Intent setAs = chosen(activity);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The attached image must be readable through the content resolver.
        assertEquals(768, readable(setAs.getData()).getWidth());

        options(page).getChildAt(SHARE).performClick();
        Intent share = chosen(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(768, readable(share.getParcelableExtra(Intent.EXTRA_STREAM)).getWidth());

        options(page).getChildAt(WALLPAPER).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent wallpaper = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperActivity.class.getName(), wallpaper.getComponent().getClassName());
        WallpaperActivity screen = Robolectric.buildActivity(WallpaperActivity.class, wallpaper).setup().get();
        WallpaperManager manager = WallpaperManager.getInstance(app);
        // The click is repeated on each pass until the system wallpaper file appears, and the loop
        // ends on the first pass that finds it.
        idleUntil(() -> {
            screen.findViewById(R.id.btn_set_wallpaper).performClick();
            return manager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM) != null;
        });
        ParcelFileDescriptor file = manager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM);
        // The height of the large image, 1024, is the height of the stored wallpaper.
        assertEquals(1024, BitmapFactory.decodeFileDescriptor(file.getFileDescriptor()).getHeight());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());

        // three actions on one photo leave one history row
        assertEquals(1, HistoryPhoto.getHistoryPhotos(20, 0).size());
    }

    @Test
    public void deniedPermissionDoesNothing() throws Exception {
        DetailsActivity activity = open(sea(), 0, 507, 1);
        options(page(activity)).getChildAt(DOWNLOAD).performClick();
        // Without the permission granted, the click asks for it rather than downloading.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idleUntil(() -> true);
        // Nothing is written after the denial, and the loader is hidden again.
        assertTrue(pictures.list() == null || pictures.list().length == 0);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_loader).getVisibility());
        // The permission request itself is the only started activity recorded; after it, none
        // follows.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void previewShowsTheImagePansTogglesItsToolsAndShares() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DetailsActivity details = open(sea(), 1, 507, 1); // 50014: 6000x4000, not downloadable
        options(page(details)).getChildAt(PREVIEW).performClick();
        ActivityController<FullImageActivity> controller =
                Robolectric.buildActivity(FullImageActivity.class, shadowOf(details).getNextStartedActivity()).setup();
        FullImageActivity viewer = controller.get();
        // This photo's info marks it as not downloadable, so only Share is enabled in the viewer.
        assertFalse(viewer.findViewById(R.id.btn_download).isEnabled());
        assertTrue(viewer.findViewById(R.id.btn_share).isEnabled());

        // the large image is as tall as the screen, wider than it, and pans left
        View image = viewer.findViewById(R.id.img_full);
        // Waits until the auto-pan has moved the image more than 5 px left.
        idleUntil(() -> image.getX() < -5);
        int screenWidth = viewer.getResources().getDisplayMetrics().widthPixels;
        assertEquals(viewer.getResources().getDisplayMetrics().heightPixels, image.getHeight());
        assertTrue(image.getWidth() > screenWidth);

        View tools = viewer.findViewById(R.id.layout_tools);
        // The first tap shows the tools, and the tap at 868 hides them again.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        assertEquals(View.VISIBLE, tools.getVisibility());
        // dragged far right, the image's left edge stops at the screen's; far left, its right edge does
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2000, 10, 0));
        assertEquals(0, image.getX(), 0);
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -2000, 10, 0));
        assertEquals(screenWidth - image.getWidth(), image.getX(), 0);
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        assertEquals(View.GONE, tools.getVisibility());

        viewer.findViewById(R.id.btn_share).performClick();
        idleUntil(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        // The viewer's share comes wrapped in a chooser, so the send intent is read from its
        // extra.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // A width of 1024 is the large size of a 6000x4000 photo, with its long side at 1024.
        assertEquals(1024, readable(share.getParcelableExtra(Intent.EXTRA_STREAM)).getWidth());
        controller.pause();
    }

    /** The activity that a chooser started by the activity offers. */
    private static Intent chosen(DetailsActivity activity) {
        // The chooser is started asynchronously, so this waits until a started activity is
        // recorded.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private Bitmap readable(Uri uri) throws Exception {
        // A content scheme shows that the file goes through a FileProvider URI, not a file path.
        assertEquals("content", uri.getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            assertNotNull(bitmap);
            return bitmap;
        }
    }
}
