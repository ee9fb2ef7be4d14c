/*
 * Shows a grid of photos for one tag, with native ads placed among them. The first page is
 * requested on resume while the adapter is empty. Later pages are requested by an endless scroll
 * listener, up to page 5 and only while the scroll page is below a page count held in TempData.
 * Each response appends photos to the shared list, builds the ads now due and refreshes the
 * adapter. Tapping a photo opens DetailsActivity with the whole list, the position, the current
 * page and the tag.
 */
package com.garbelio.bagrnhd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.dorritec.andutils.android.ViewHelper;
import com.dorritec.andutils.android.utils.Connectivity;
import com.garbelio.bagrnhd.R;
import com.garbelio.bagrnhd.adapter.GalleryAdapterAds;
import com.garbelio.bagrnhd.ads.AdmobNative;
import com.garbelio.bagrnhd.app.AppController;
import com.garbelio.bagrnhd.helper.EndlessRecyclerViewScrollListener;
import com.garbelio.bagrnhd.helper.FlickrManager;
import com.garbelio.bagrnhd.model.FlickrPhoto;
import com.garbelio.bagrnhd.model.Photo;
import com.garbelio.bagrnhd.utils.TempData;
import com.garbelio.bagrnhd.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONException;

public class TagPhotoActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private View layoutLoader, layoutError;

    private GalleryAdapterAds mAdapter;
    /**
     * Shared with the adapter and appended to in place, so notifyDataSetChanged is enough to show
     * new photos.
     */
    private List<Photo> listPhoto = new ArrayList<>();
    private List<NativeExpressAdView> adViewList = new ArrayList<>();


    /**
     * The page last requested; it is set even when no request follows, and DetailsActivity
     * receives it.
     */
    private int pageNo = 1;
    private String tagString = "", tagName = "";
    /**
     * Default only; onCreate replaces it with the value from AdmobNative before any ads are built.
     */
    private int itemInterval = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_photo);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getIntent() != null) {
            if (getIntent().hasExtra("EXTRA_TAG"))
                tagString = getIntent().getStringExtra("EXTRA_TAG");

            if (getIntent().hasExtra("EXTRA_NAME")) {
                tagName = getIntent().getStringExtra("EXTRA_NAME");

                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(WordUtils.capitalize(tagName));
                }
            }
        }

        recyclerView = findViewById(R.id.recycler_view);

        layoutLoader = findViewById(R.id.layout_loader);
        layoutError = findViewById(R.id.layout_error);

        itemInterval = AdmobNative.getItemIntervalNumber(TagPhotoActivity.this);

        mAdapter = new GalleryAdapterAds(this, listPhoto, adViewList);

        // Column count from resources; an ad's span equals it, so each ad takes a full row.
        final int column = getResources().getInteger(R.integer.grid_column_number);

        final GridLayoutManager mLayoutManager = new GridLayoutManager(this, column);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // an ad spans the whole row
                switch (mAdapter.getItemViewType(position)) {
                    case GalleryAdapterAds.AD_VIEW_TYPE:
                        return column;
                }
                return 1;
            }
        });

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        // The listener supplies the page it has reached; flickrMoreTagPhotos requests the page
        // after it.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                flickrMoreTagPhotos(page);
            }
        });


        mAdapter.setOnItemClickListener(new GalleryAdapterAds.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                List<Photo> list = mAdapter.getList();

                // The cast holds only if the adapter returns an ArrayList, which
                // putParcelableArrayListExtra needs.
                ArrayList<Photo> arrayList = (ArrayList<Photo>) list;

                Intent intent = new Intent(TagPhotoActivity.this, DetailsActivity.class);
                intent.putParcelableArrayListExtra("EXTRA_LIST", arrayList);
                intent.putExtra("EXTRA_POSITION", position);
                intent.putExtra("EXTRA_FLAG", 507);
                intent.putExtra("EXTRA_PAGE_NO", pageNo);
                intent.putExtra("EXTRA_TAG", tagString);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loads only when the adapter is empty, so coming back from DetailsActivity does not fetch
        // the first page again.
        if (mAdapter.getItemCount() <= 0) {
            flickrTagPhotos();
        }
    }

    private List<NativeExpressAdView> generateNativeAdList() {
        List<NativeExpressAdView> adList = new ArrayList<>();
        // Builds only the ads still due for the current photo count, one per interval - 1 photos.
        // For example, 47 photos at interval 15 gives 3 due; with 2 already made, one more is
        // built. A zero or negative difference builds none.
        int count = listPhoto.size() / (itemInterval - 1);
        for (int i = 0; i < (count - adViewList.size()); i++) {
            adList.add(AdmobNative.getNativeLargeAd(TagPhotoActivity.this, recyclerView));
        }
        Log.e("TAG", "adList.size " + adList.size());
        return adList;
    }

    private void flickrTagPhotos() {
        // With no connection the error layout is shown and no request is sent.
        if (!Connectivity.isConnected(this)) {
            ViewHelper.smoothToShow(layoutError);
            return;
        }

        // Spaces in the tag are encoded as %20 so the URL stays valid.
        String url = FlickrManager.tagPhotoUrl(tagString, pageNo).replace(" ", "%20");

        ViewHelper.smoothToShow(layoutLoader);

        StringRequest jsonReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ViewHelper.smoothToHide(layoutLoader);
                try {
                    // The first page uses the TempData variant of the parser, unlike later pages;
                    // a JSONException leaves the list and ads unchanged.
                    List<FlickrPhoto> flickrPhotoList = Utils.jsonToPhotoListWithTempData(response);
                    listPhoto.addAll(Photo.flickrPhotoToPhoto(flickrPhotoList));
                    adViewList.addAll(generateNativeAdList());
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ViewHelper.smoothToHide(layoutLoader);
                // The error layout appears only when the connection is gone; other failures just
                // hide the loader.
                if (!Connectivity.isConnected(TagPhotoActivity.this)) {
                    ViewHelper.smoothToShow(layoutError);
                }
            }
        });

        // Add the request to request queue
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    private void flickrMoreTagPhotos(int page) {
        // E.g. the listener reports page 1, so page 2 is requested; from a reported page 5 onward,
        // pageNo passes 5 and nothing is sent.
        pageNo = (page + 1);
        if (pageNo > 5) {
            return;
        }

        String url = FlickrManager.tagPhotoUrl(tagString, pageNo).replace(" ", "%20");

        // Compares the listener's page, not pageNo, with the TempData count: with 3 pages, page 2
        // requests page 3 and page 3 requests nothing.
        if (page < TempData.getInstance().pages) {
            // Later pages show no loader, and network errors are ignored.
            StringRequest jsonReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        List<FlickrPhoto> flickrPhotoList = Utils.jsonToPhotoList(response);
                        listPhoto.addAll(Photo.flickrPhotoToPhoto(flickrPhotoList));
                        adViewList.addAll(generateNativeAdList());
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });

            // Add the request to request queue
            AppController.getInstance().addToRequestQueue(jsonReq);
        }
    }
}
