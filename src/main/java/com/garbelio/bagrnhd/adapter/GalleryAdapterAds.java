/*
 * Feeds a photo grid in which full-width ad rows sit between photo thumbnails, drawing on two
 * lists: one of photos and one of prepared ad views. getItemViewType marks each position whose
 * successor is a multiple of the ad interval as an ad. onBindViewHolder turns a position into an
 * index into one of the two lists by subtracting the ads that come before it. The interval comes
 * from AdmobNative and depends on the grid's column count.
 */
package com.garbelio.bagrnhd.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.garbelio.bagrnhd.R;
import com.garbelio.bagrnhd.ads.AdmobNative;
import com.garbelio.bagrnhd.helper.GlideManager;
import com.garbelio.bagrnhd.model.Photo;

import java.util.List;

public class GalleryAdapterAds extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    
    public static final int ITEM_VIEW_TYPE = 0;
    public static final int AD_VIEW_TYPE = 1;
    
    /**
     * Optional; clicks do nothing while it is null. It receives the photo-list index, not the
     * adapter position.
     */
    private OnItemClickListener mOnItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    
    private Context mContext;
    private List<Photo> list;
    private List<NativeExpressAdView> adList;
    
    /**
     * Read once here and used by onBindViewHolder to count ads before a position, while
     * getItemCount and getItemViewType read AdmobNative again.
     */
    private int interval = 0;
    
    public GalleryAdapterAds(Context context, List<Photo> list, List<NativeExpressAdView> adList) {
        this.mContext = context;
        this.list = list;
        this.adList = adList;
        interval = AdmobNative.getItemIntervalNumber(context);
    }

    /**
     * Appends to the lists currently held, which are the caller's own objects when passed in, so
     * the caller sees the new entries too.
     */
    public void addItems(List<Photo> list, List<NativeExpressAdView> adList) {
        this.list.addAll(list);
        this.adList.addAll(adList);
        notifyDataSetChanged();
    }

    public void newItems(List<Photo> list, List<NativeExpressAdView> adList) {
        this.list = list;
        this.adList = adList;
        notifyDataSetChanged();
    }
    
    public List<Photo> getList() {
        return list;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
        case AD_VIEW_TYPE:
            // Ad rows get only an empty container here; the ad view is attached in
            // onBindViewHolder, because an ad belongs to a position rather than to a holder.
            View nativeAdView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_express_ad_container, parent, false);
            holder = new NativeExpressAdViewHolder(nativeAdView);
            break;
        default:
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery_thumbnail, parent, false);
            holder = new MyViewHolder(itemView);
            break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderView, int position) {
        // Number of ad rows before this position. With interval 17, position 16 is the first ad
        // (index 0), and position 17 is a photo with one ad before it, so it shows photo 16.
        int adIndex = position / interval;
        int itemType = getItemViewType(position);
        switch (itemType) {
        case AD_VIEW_TYPE:
            NativeExpressAdViewHolder adViewHolder = (NativeExpressAdViewHolder) holderView;
            
            // Clamps to the last ad when there are fewer ad views than ad rows, so several rows
            // can share one view, which then moves to the holder bound most recently.
            if(adIndex >= adList.size() ) {
                adIndex = adList.size() -1;
            }
            
            NativeExpressAdView adView = adList.get(adIndex);
            ViewGroup layout = (ViewGroup) adViewHolder.itemView;
            layout.removeAllViews();
            
            // The AdViewHolder recycled by the RecyclerView may be a different instance than the one
            // used previously for this position. Clear the NativeExpressAdView of any previous parent.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            layout.addView(adView);
            break;
        default:
            // For example, position 35 with interval 17 has 2 ads before it and shows photo 33.
            int itemIndex = position - adIndex;
            MyViewHolder holder = (MyViewHolder) holderView;
            Photo photo = list.get(itemIndex);
            GlideManager.loadImage(mContext, photo.thumb, holder.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(itemIndex);
                    }
                }
            });
            break;
        }
    }

    @Override
    public int getItemCount() {
        // One ad row after every interval - 1 photos. For example, 33 photos with interval 17 give
        // 2 ads and 35 rows.
        int interval = AdmobNative.getItemIntervalNumber(mContext);
        int adCount = list.size()/(interval - 1);
        return list.size()+adCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With a non-zero column count the product is zero exactly when position + 1 is a multiple
        // of the interval, so interval 17 puts ads at positions 16, 33 and 50 whatever the column
        // count.
        int column = mContext.getResources().getInteger(R.integer.grid_column_number);
        int mod = ((position + 1) % AdmobNative.getItemIntervalNumber(mContext)) * column;
        int viewType = ITEM_VIEW_TYPE;
        if(mod == 0) {
            viewType = AD_VIEW_TYPE;
        }
        return viewType;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img_thumbnail);
        }
    }

    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        public NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }
}
