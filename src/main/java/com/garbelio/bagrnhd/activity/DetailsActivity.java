/*
 * Full-screen pager over a list of photos passed in through intent extras, with one DetailFragment
 * per photo. When the user lands on the page just past size minus pageLimit, it loads the next
 * page from a source picked by flag and appends it to the shared list, then refreshes the adapter.
 * Sources are the favorites or history tables in pages of 20, or a Flickr URL fetched over Volley.
 * Download, wallpaper, set-as and share requests from the fragment each ask for storage permission
 * and load the full bitmap behind a progress overlay before handing the image on. Back press shows
 * the rating dialog while PrefRating allows it.
 */
package com.garbelio.bagrnhd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import ch.halcyon.squareprogressbar.utils.PercentStyle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.orm.SugarRecord;
import com.dorritec.andutils.android.ViewHelper;
import com.dorritec.andutils.android.utils.AlertDialog;
import com.dorritec.andutils.android.utils.Connectivity;
import com.dorritec.bitpermission.BitPermission;
import com.dorritec.bitpermission.PermissionListener;
import com.dorritec.rating.OnRatingListener;
import com.dorritec.rating.PrefRating;
import com.dorritec.rating.RatingDialog_01;
import com.garbelio.bagrnhd.R;
import com.garbelio.bagrnhd.app.AppController;
import com.garbelio.bagrnhd.fragment.DetailFragment;
import com.garbelio.bagrnhd.helper.FlickrManager;
import com.garbelio.bagrnhd.helper.GlideManager;
import com.garbelio.bagrnhd.helper.SquareProgressBar;
import com.garbelio.bagrnhd.helper.UserActionHelper;
import com.garbelio.bagrnhd.model.FlickrPhoto;
import com.garbelio.bagrnhd.model.HistoryPhoto;
import com.garbelio.bagrnhd.model.Photo;
import com.garbelio.bagrnhd.model.SavedPhoto;
import com.garbelio.bagrnhd.utils.TempData;
import com.garbelio.bagrnhd.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

import org.json.JSONException;

public class DetailsActivity extends AppCompatActivity implements DetailFragment.OnDetailsFragmentListener {

    private SectionsPagerAdapter mSectionsPagerAdapter = null;
    private ViewPager mViewPager;
    private Photo photo;
    private List<Photo> listPhoto;
    /**
     * Current page index, set from the intent, on page selection and also in getItem whenever the
     * adapter builds a fragment, including offscreen neighbours.
     */
    public int position=0;
    private View layoutError;
    private RelativeLayout layoutLoader;
    /**
     * Number of the last page loaded. It is raised before each load-more and used as the Flickr
     * page and for the database offset.
     */
    private int pageNo=1;
    private String tag, userId, keyword;
    /**
     * Chooses the load-more source: 503 favorites, 504 history, 501 and 507 Flickr URLs; 501 when
     * the extra is absent.
     */
    private int flag;
    SquareProgressBar squareProgressBar;//custom file
    boolean isLoaderShown=false;
    /**
     * Request code under which the set-as chooser is started.
     */
    private int REQUEST_CODE_SET_AS_WALLPAPER=5412;

    /**
     * Load-more fires on index size - pageLimit + 1; with 25 photos that is index 21.
     */
    private int pageLimit=5;
    /**
     * Cleared when a source returns an empty page or the page cap is passed, which stops later
     * triggers; set again after any non-empty page.
     */
    boolean isLoadMore=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        Intent intent=getIntent();
        if(intent!=null){
            // The caller must supply this list, since getCount and page selection use it without a
            // null check.
            listPhoto=intent.getParcelableArrayListExtra("EXTRA_LIST");//here we will get the list of all the photos
            position=intent.getIntExtra("EXTRA_POSITION",0);
            // The next load-more requests this value plus one, so it should name the page already
            // held in the list.
            pageNo=intent.getIntExtra("EXTRA_PAGE_NO",0);
            tag=intent.getStringExtra("EXTRA_TAG");
            userId=intent.getStringExtra("EXTRA_USER_ID");
            keyword=intent.getStringExtra("EXTRA_SEARCH_KEYWORD");

            flag=intent.getIntExtra("EXTRA_FLAG", 501);

        }

        layoutError= findViewById(R.id.layout_error);
        layoutLoader= findViewById(R.id.layout_loader);

        InitializeProgressBar();

        // Set up the ViewPager with an adapter that returns a fragment for each photo.
        mViewPager = findViewById(R.id.viewPager);
        // Two pages on each side stay alive, so getItem runs for neighbours as well as the shown
        // page.
        mViewPager.setOffscreenPageLimit(2);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Must follow setAdapter. The page listener is added afterwards, so opening directly on
        // the trigger index does not start a load.
        mViewPager.setCurrentItem(position);

        mSectionsPagerAdapter.notifyDataSetChanged();

        // Only the error layout is shown; the pager still works with the photos that were passed
        // in.
        if(!Connectivity.isConnected(this)){
            ViewHelper.smoothToShow(layoutError);
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int pos) {
                position = pos;

                // Because of the equality test, a load starts only when landing exactly on
                // targetPoint + 1. For example, 20 photos trigger at index 16, and once 20 more
                // arrive the next trigger is index 36. A list shorter than pageLimit gives a
                // negative target and the trigger can still be reached only if the index exists.
                int targetPoint =listPhoto.size()-pageLimit;
                if (position>targetPoint && isLoadMore && position== targetPoint+1){
                    updatePhotos();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Called once from onCreate; showLoader, hideLoader and updateProgress rely on
     * squareProgressBar being set here.
     */
    private void InitializeProgressBar()
    {
        squareProgressBar = findViewById(R.id.squareProgressBar);
        squareProgressBar.setWidth(7);//width of the border
        squareProgressBar.setImageBitmap(null);// image to be placed in centre of the border
        squareProgressBar.showProgress(true);// hide or show the progress bar; visibility=gone / visible
        squareProgressBar.setColor("#FFFFFF");//border color
        PercentStyle pes=new PercentStyle(Paint.Align.CENTER,120.0f,true); //text design and alignment
        pes.setTextColor(Color.parseColor("#FFFFFF"));// text color
        squareProgressBar.setPercentStyle(pes);
        squareProgressBar.drawOutline(false);// whether to draw the outer line
    }

    /**
     * Registers a listener for this URL with ProgressManager, and each report sets the bar to its
     * percent. Errors are ignored here because the Glide error callback hides the overlay.
     */
    private void updateProgress(String picUrl)
    {
        ProgressManager.getInstance().addResponseListener(picUrl, new ProgressListener() {
            @Override
            public void onProgress( ProgressInfo progressInfo) {
                if(squareProgressBar!=null)
                    squareProgressBar.setProgress(progressInfo.getPercent());
            }

            @Override
            public void onError(long id, Exception e) {

            }
        });
    }

    /**
     * pageNo is raised before dispatch and is not rolled back when a load fails or comes back
     * empty.
     */
    private void updatePhotos() {
        pageNo++;
        String url = "";
        // Favorites and history are read from local tables within this call; every other flag goes
        // to the server loader.
        if(flag==503){
            updatePhotosFromFavorite();
        }else if(flag==504){
            updatePhotosFromHistory();
        }else {
            // Any flag other than 501 or 507 leaves url empty, and that empty string is still
            // passed on.
            switch (flag) {
                case 501:
                    url = FlickrManager.getPhotoUrl(null, pageNo);
                    break;
                case 507:
                    url = FlickrManager.searchPhotoUrl("", tag, pageNo);
                    break;
            }
            updatePhotosFromServer(url);
        }
    }

    private void updatePhotosFromFavorite() {

        // The offset skips 20 rows per earlier page: pageNo 2 skips 40 rows. With 30 saved rows,
        // 40 < 30 fails and nothing loads, and isLoadMore stays as it was.
        int offset=pageNo* 20;

        long totalPhotos = SugarRecord.count(SavedPhoto.class);//here we will return no. of count in db

        if(offset<totalPhotos ){
            List<Photo> list=SavedPhoto.getFavoritePhotos(20,offset);

            // An empty page clears isLoadMore so the trigger index stops firing.
            if(list.size()>0){
                listPhoto.addAll(list);
                // getCount reads listPhoto directly, and this call makes the pager pick up the new
                // count.
                mSectionsPagerAdapter.notifyDataSetChanged();
                mViewPager.invalidate();
                isLoadMore=true;
            }else{
                isLoadMore=false;
            }

        }
    }

    private void updatePhotosFromHistory() {
        // Same paging as favorites over history rows: pageNo 3 reads rows 60 to 79 when at least
        // 61 rows exist.
        int offset=pageNo* 20;

        long totalPhotos = SugarRecord.count(HistoryPhoto.class);//here we will return no. of count in db

        if(offset<totalPhotos ){
            List<Photo> list=HistoryPhoto.getHistoryPhotos(20,offset);

            if(list.size()>0){
                listPhoto.addAll(list);
                mSectionsPagerAdapter.notifyDataSetChanged();
                mViewPager.invalidate();
                isLoadMore=true;
            }else{
                isLoadMore=false;
            }

        }

    }

    private void updatePhotosFromServer(String url) {

        // Only spaces are escaped; any other character in the tag is sent unchanged.
        url=url.replace(" ","%20");

        // TempData's page count caps paging. Going past it stops further load-more attempts.
        if(pageNo<=TempData.getInstance().pages) {
            // Creating volley request obj
            StringRequest jsonReq = new StringRequest(Request.Method.GET,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try{
                        // The response is parsed into Flickr photos and converted to the shared
                        // Photo type before appending.
                        List<FlickrPhoto> listPhotos=Utils.jsonToPhotoList(response);
                        if(listPhotos.size()>0){
                            List<Photo> list=Photo.flickrPhotoToPhoto(listPhotos);
                            listPhoto.addAll(list);
                            mSectionsPagerAdapter.notifyDataSetChanged();
                            mViewPager.invalidate();
                            isLoadMore=true;

                        }else{
                            isLoadMore=false;
                        }
                    }catch (JSONException e){
                    }
                }
            }, new Response.ErrorListener() {

                // Network errors change nothing, so isLoadMore stays true and the next arrival at
                // a trigger index asks for a further page.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // Volley delivers the listeners on the main thread, so listPhoto and the adapter are
            // updated there.
            AppController.getInstance().addToRequestQueue(jsonReq);
        }else{
            // For example, with pages = 10, pageNo 11 ends loading for this screen.
            isLoadMore=false;
        }

    }

    /**
     * Pager adapter that creates a detail fragment for each photo.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        /**
         * Also writes the activity's photo and position fields, so after offscreen neighbours are
         * built, position reflects the last fragment created.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            photo=listPhoto.get(position);
            DetailsActivity.this.position=position;
            return DetailFragment.newInstance(photo);

        }


        @Override
        public int getCount() {
            // Returns the live list size, so appended photos appear once notifyDataSetChanged has
            // run.
            return listPhoto.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }


    /**
     * All four actions share one pattern. Each requests storage permission, shows the overlay at
     * 0%, tracks progress for the URL and loads the bitmap. The overlay is hidden on error or when
     * ready, before the image is used. On denial nothing happens and the overlay never appears.
     */
    @Override
    public void onDownloadClick(final String picUrl)
    {
        permissionRequest(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                showLoader();
                updateProgress(picUrl);
                GlideManager.loadBitmap(DetailsActivity.this, picUrl, new GlideManager.GlideListener() {
                    @Override
                    public void onError(Exception e) {
                        AlertDialog.show(DetailsActivity.this,"Error","Getting an error while downloading. Please try again");
                        hideLoader();
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onReady(Bitmap bitmap) {
                        hideLoader();
                        // Saving the bitmap to storage is left to UserActionHelper.
                        UserActionHelper.downloadFromBitmap(DetailsActivity.this,bitmap);
                    }
                });
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            }
        });
    }

    /**
     * The bitmap is written to a content URI whose string form goes to WallpaperActivity under the
     * "URI" extra.
     */
    @Override
    public void onWallpaperClick(final String picUrl)
    {
        permissionRequest(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                showLoader();
                updateProgress(picUrl);
                GlideManager.loadBitmap(DetailsActivity.this, picUrl, new GlideManager.GlideListener() {
                    @Override
                    public void onError(Exception e) {
                        AlertDialog.show(DetailsActivity.this,"Error","Getting an error. Please try again");
                        hideLoader();
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onReady(Bitmap bitmap) {

                        hideLoader();
                        //here we will download and send the picture to wallpaper activity
                        Uri uri=UserActionHelper.generateImageUri(DetailsActivity.this, bitmap);
                        Intent intentWallpaper=new Intent(DetailsActivity.this, WallpaperActivity.class);
                        intentWallpaper.putExtra("URI", uri.toString());
                        startActivity(intentWallpaper);
                    }
                });
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            }
        });
    }

    /**
     * ACTION_ATTACH_DATA with an image type lets the user choose any app that accepts the image,
     * through a chooser started for a result.
     */
    @Override
    public void onSetAsWallpaperClick(final String picUrl) {

        permissionRequest(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                showLoader();
                updateProgress(picUrl);
                GlideManager.loadBitmap(DetailsActivity.this, picUrl, new GlideManager.GlideListener() {
                    @Override
                    public void onError(Exception e) {
                        AlertDialog.show(DetailsActivity.this,"Error","Getting an error. Please try again");
                        hideLoader();
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onReady(Bitmap bitmap) {
                        hideLoader();
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                        final Uri uri=UserActionHelper.generateImageUri(DetailsActivity.this, bitmap);

                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("jpg", "image/*");

                        startActivityForResult(Intent.createChooser(intent, "Select One"), REQUEST_CODE_SET_AS_WALLPAPER);
                    }
                });
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            }
        });
    }

    /**
     * The image URI is sent both as data and as EXTRA_STREAM through a chooser.
     */
    @Override
    public void onShareClick(final String picUrl) {
        permissionRequest(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                showLoader();
                updateProgress(picUrl);
                GlideManager.loadBitmap(DetailsActivity.this, picUrl, new GlideManager.GlideListener() {
                    @Override
                    public void onError(Exception e) {
                        AlertDialog.show(DetailsActivity.this,"Error","Getting an error. Please try again");
                        hideLoader();
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onReady(Bitmap bitmap) {
                        hideLoader();
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);

                        final Uri uri = UserActionHelper.generateImageUri(DetailsActivity.this, bitmap);

                        shareIntent.setDataAndType(uri, "image/*");
                        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(shareIntent, "Share Image!"));
                    }
                });
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            }
        });
    }

    /**
     * The bar is reset to 0 before the overlay fades in, so no earlier download's percentage
     * shows.
     */
    public void showLoader(){
        isLoaderShown = true;
        squareProgressBar.setProgress(0);
        ViewHelper.showView(layoutLoader, android.R.anim.fade_in);
    }

    /**
     * The flag is cleared first. Exceptions from hiding the overlay or resetting the bar are
     * swallowed.
     */
    public void hideLoader(){
        isLoaderShown = false;
        try {
            ViewHelper.hideView(layoutLoader, android.R.anim.fade_out);
            squareProgressBar.setProgress(0);
        }catch (Exception ex){}
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is requested; the given listener decides what happens on grant
     * or denial.
     */
    private void permissionRequest(PermissionListener permissionListener)
    {
        BitPermission.with(this)
                .setPermissionListener(permissionListener)
                .setPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .build()
                .request();
    }

    @Override
    public void onBackPressed() {

        // While a rating is due, back shows the dialog instead of leaving. Cancel and close only
        // dismiss it, so whether the next back press leaves depends on isRatingAvailable.
        if (new PrefRating(this).isRatingAvailable()) {
            showRatingDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showRatingDialog() {
        RatingDialog_01 ratingFragment = RatingDialog_01.newInstance();
        // The listener is attached before show(), so the dialog's onActivityCreated can report
        // onShowDialog to analytics.
        ratingFragment.setOnRatingListener(new OnRatingListener() {
            @Override
            public void onShowDialog() {
                Answers.getInstance().logCustom(new CustomEvent("Rating Dialog Shown"));
            }

            @Override
            public void onDismissDialog() {

            }

            @Override
            public void onRated() {
                Answers.getInstance().logCustom(new CustomEvent("Rated App"));
            }
        });
        ratingFragment.show(getSupportFragmentManager(), "ratting_dialog");
    }
}
