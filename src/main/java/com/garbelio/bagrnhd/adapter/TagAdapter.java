/*
 * Binds a list of Tag to grid rows of R.layout.row_tag, each showing the tag's name and an image
 * loaded through GlideManager. A click is passed out as the row's position to an optional
 * listener, and the caller maps that position back to its own list. newItems swaps the whole list
 * and redraws every row.
 */
package com.garbelio.bagrnhd.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbelio.bagrnhd.R;
import com.garbelio.bagrnhd.helper.GlideManager;
import com.garbelio.bagrnhd.model.Tag;

import java.util.List;

/**
 * Grid adapter that shows each tag's image and name.
 */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.MyViewHolder> {

    /**
     * Null until setOnItemClickListener is called, and it may be set back to null; clicks are
     * dropped while it is null.
     */
    private OnItemClickListener mOnItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private Context mContext;
    private List<Tag> list;

    public TagAdapter(Context context, List<Tag> list) {
        this.mContext = context;
        // The caller's list is kept as it is, so any change the caller makes to it later shows
        // after the next notify.
        this.list = list;
    }

    /**
     * Replaces the list by reference.
     */
    public void newItems(List<Tag> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tag, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Tag tag = list.get(position);
        holder.textView.setText(tag.name);
        GlideManager.loadImage(mContext, tag.imageUrl, holder.imageView);
        // A new click listener is set on every bind because the holder's view is reused for other
        // positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // position is the one bound here, so the listener gets the index in list as it
                    // was at bind time.
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // list must not be null; an empty list shows no rows.
        return list.size();
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;

        public MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img_tag);
            textView = view.findViewById(R.id.tv_tag_name);
        }
    }
}
