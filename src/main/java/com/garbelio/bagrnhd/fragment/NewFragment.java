/*
 * Shows recent photos in a paged grid with full-width ad rows between them, and opens
 * DetailsActivity for a tapped photo. The fragment owns listPhoto and adViewList and hands the
 * same objects to GalleryAdapterAds. Each response appends to those lists in place and then calls
 * notifyDataSetChanged. onResume loads the first page when the adapter is empty. The endless
 * scroll listener then asks for later pages through getMorePhotos, and each batch of photos gets
 * matching ad views from generateNativeAdList.
 */
package com.garbelio.bagrnhd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.dorritec.andutils.android.ViewHelper;
import com.dorritec.andutils.android.utils.Connectivity;
import com.garbelio.bagrnhd.R;
import com.garbelio.bagrnhd.activity.DetailsActivity;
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

import org.json.JSONException;

public class NewFragment extends Fragment {

    private int pageNo = 1;
    /**
     * The default is replaced by AdmobNative's value in onActivityCreated. It must match the
     * adapter's interval, because generateNativeAdList counts ad rows the same way getItemCount
     * does.
     */
    private int itemInterval = 15;
    
    private List<Photo> listPhoto = new ArrayList<>();
    private List<NativeExpressAdView> adViewList = new ArrayList<>();

    private GalleryAdapterAds mAdapter;
    private RecyclerView recyclerView;
    
    private View layoutLoader;
    private View layoutError;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        layoutLoader = view.findViewById(R.id.layout_loader);
        layoutError = view.findViewById(R.id.layout_error);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getString(R.string.app_name));

        itemInterval = AdmobNative.getItemIntervalNumber(getActivity());
        mAdapter = new GalleryAdapterAds(getActivity(), listPhoto, adViewList);
        
        final int column = getActivity().getResources().getInteger(R.integer.grid_column_number);
        final GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), column);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize;
                int viewType = mAdapter.getItemViewType(position);
                switch (viewType) {
                    case GalleryAdapterAds.AD_VIEW_TYPE:
                        spanSize = column;
                        break;
                    case GalleryAdapterAds.ITEM_VIEW_TYPE:
                    default:
                        spanSize = 1;
                        break;
                }
                return spanSize;
            }
        });

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // page comes from the listener; getMorePhotos requests the page after it.
                getMorePhotos(page);
            }
        });
        
        mAdapter.setOnItemClickListener(new GalleryAdapterAds.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(getActivity() != null) {
                    // The cast works because the adapter holds listPhoto, which is an ArrayList.
                    ArrayList<Photo> list =  (ArrayList<Photo>) mAdapter.getList();
                    Intent intent=new Intent(getActivity(), DetailsActivity.class);  
                    intent.putParcelableArrayListExtra("EXTRA_LIST", list);
                    // position is already a photo-list index, so ad rows do not shift it.
                    intent.putExtra("EXTRA_POSITION", position);
                    intent.putExtra("EXTRA_FLAG", 501);

                    // The last page number set by getMorePhotos, or 1 before any scroll loading;
                    // it can reach 6 once the page limit is hit.
                    intent.putExtra("EXTRA_PAGE_NO", pageNo);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, but only an empty adapter triggers the first page.
        if(mAdapter.getItemCount() <= 0) {
            getRecentPhotos();
        }
    }

    /* Generate native express ads */
    private List<NativeExpressAdView> generateNativeAdList() {
        // needAd is the number of ad rows that have no view yet. The loop runs needAd + 1 times,
        // so 50 photos, interval 17 and no existing ads give 4 views for 3 ad rows.
        List<NativeExpressAdView> adList = new ArrayList<NativeExpressAdView>();
        int adCount = listPhoto.size()/(itemInterval - 1);
        int needAd = adCount - adViewList.size();

        for(int i=0; i<=needAd;i++ ) {
            // recyclerView is the sizing view, so each ad takes the list's width once its posted
            // task runs.
            adList.add(AdmobNative.getNativeLargeAd(AppController.getInstance().getContext(), recyclerView));
        }
        return adList;
    }

    private void getRecentPhotos() {

        // When offline with an attached activity, this shows the error layout and sends nothing;
        // with no activity, the request is still sent.
        if(getActivity() != null && !Connectivity.isConnected(getActivity())) {
            ViewHelper.smoothToShow(layoutError);
            return;
        }

        // Spaces in the URL are percent-encoded before Volley sends it.
        String url = FlickrManager.getPhotoUrl().replace(" ", "%20");
        // The loader appears only for an empty grid.
        if(mAdapter.getList().size() <= 0) {
            showLoader();
        }

        StringRequest jsonReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String results) {
                        hideLoader();
                        try {
                            /* Use Temp Data */
                            List<FlickrPhoto> flickrPhotoList = Utils.jsonToPhotoListWithTempData(results);
                            // Photos are appended before the ad views are made, so
                            // generateNativeAdList counts ad rows for the new total.
                            listPhoto.addAll(Photo.flickrPhotoToPhoto(flickrPhotoList));
                            adViewList.addAll(generateNativeAdList());
                            mAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            // A parse failure leaves the lists and the grid as they were.
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // Same rule as in ExploreFragment: the error layout shows only when no connection
                // is found.
                hideLoader();
                if(getActivity() != null) {
                    if (!Connectivity.isConnected(getActivity())) {
                        ViewHelper.smoothToShow(layoutError);
                    }
                }
            }
        });
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

    private void getMorePhotos(int page) {
        // Listener page 1 requests page 2, and page 5 gives 6, which stops here, so pages above 5
        // are never requested. pageNo is updated before the check, so it can reach 6.
        pageNo = page + 1;
        if(pageNo > 5) return;
        String url = FlickrManager.getPhotoUrl(null, pageNo).replace(" ", "%20");
        // Also stops once page reaches the page count kept in TempData; a failed request changes
        // nothing.
        if(page < TempData.getInstance().pages) {
            StringRequest jsonReq = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String results) {
                            try {
                                List<FlickrPhoto> flickrPhotoList = Utils.jsonToPhotoList(results);
                                listPhoto.addAll(Photo.flickrPhotoToPhoto(flickrPhotoList));
                                adViewList.addAll(generateNativeAdList());
                                mAdapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            AppController.getInstance().addToRequestQueue(jsonReq);
        }
    }
    
    private void showLoader() {
        ViewHelper.smoothToShow(getActivity(), layoutLoader);
    }
    
    private void hideLoader() {
        ViewHelper.smoothToHide(getActivity(), layoutLoader);
    }

}
