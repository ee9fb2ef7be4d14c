/*
 * Shows a grid of photo tags and opens TagPhotoActivity with the tapped tag's alias and name. Tags
 * come from the local SugarRecord table sorted by name. Only when that table is empty are they
 * fetched from the server, and each fetched entry is also passed to Tag.addTag. Loading runs from
 * onResume whenever the adapter has no items, so the views from onCreateView and the adapter from
 * onActivityCreated must already exist.
 */
package com.garbelio.bagrnhd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.orm.SugarRecord;
import com.dorritec.andutils.android.ViewHelper;
import com.dorritec.andutils.android.utils.Connectivity;
import com.dorritec.andutils.java.JsonValidator;
import com.garbelio.bagrnhd.R;
import com.garbelio.bagrnhd.activity.TagPhotoActivity;
import com.garbelio.bagrnhd.adapter.TagAdapter;
import com.garbelio.bagrnhd.app.AppController;
import com.garbelio.bagrnhd.helper.FlickrManager;
import com.garbelio.bagrnhd.model.Tag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExploreFragment extends Fragment {
    
    /**
     * Replaced by updateTagList and filled in place by the server response; the click listener
     * reads this field at click time, so it sees whichever list is current.
     */
    private List<Tag> tagList = new ArrayList<Tag>();
    private TagAdapter adapter;
    private RecyclerView recyclerView;
    
    private View layoutLoader;
    private View layoutError;
    
    public ExploreFragment() {
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_explore, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        layoutLoader = view.findViewById(R.id.layout_loader);
        layoutError = view.findViewById(R.id.layout_error);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getString(R.string.title_activity_explore));
        
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(),
                getResources().getInteger(R.integer.tag_grid_column_number));
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new TagAdapter(getActivity(), tagList); 
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new TagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Tag tag = tagList.get(position);
                Intent intent = new Intent(getActivity(), TagPhotoActivity.class);
                intent.putExtra("EXTRA_TAG", tag.alias);
                intent.putExtra("EXTRA_NAME", tag.name);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Also reached on return from TagPhotoActivity; a filled adapter skips reloading.
        if (adapter.getItemCount() <= 0) {
            updateTagList();
        }
    }

    private void updateTagList() {
        // Replaces the field with the stored tags; an empty result leaves an empty list for the
        // server response to fill.
        tagList = SugarRecord.listAll(Tag.class, "name asc");
        if (tagList.size() > 0) {
            adapter.newItems(tagList);
        } 
        else {
            getTagFromServer();
        }
    }

    private void getTagFromServer() {
        // The loader shows only on the server path; a stored list appears without it.
        ViewHelper.smoothToShow(layoutLoader);
        String url = FlickrManager.getTagsUrl();

        StringRequest jsonReq = new StringRequest(Request.Method.GET, url,  
                new Response.Listener<String>() {
            @Override
            public void onResponse(String results) {
                ViewHelper.smoothToHide(layoutLoader);

                JsonValidator jv = new JsonValidator();
                JSONObject json;
                try {
                    json = new JSONObject(results);
                    // When result is false nothing is parsed, and the adapter is refreshed below
                    // with the current, still empty list.
                    if (jv.getBoolean(json, "result")) {

                        tagList.clear();

                        JSONArray array = json.getJSONArray("data");
                        // Tags are added to the list and handed to Tag.addTag one at a time, in
                        // the server's order.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jo = array.getJSONObject(i);
                            long id = jv.getLong(jo, "id");
                            String name = jv.getString(jo, "name");
                            String alias = jv.getString(jo, "alias");
                            String imageUrl = jv.getString(jo, "image_url");
                            int view = jv.getInt(jo, "view");
                            Tag tag = new Tag(id, name, alias, imageUrl, view);
                            tagList.add(tag);
                            Tag.addTag(tag);
                        }

                    }
                } catch (JSONException e) {
                    // Drops the tags stored before the bad entry, so the next visit asks again.
                    SugarRecord.deleteAll(Tag.class);
                }

                // The adapter is refreshed either way, possibly with a partly filled list.
                adapter.newItems(tagList);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error layout is shown only when the device is offline; other failures just
                // hide the loader. getActivity is checked because the response may arrive after
                // the fragment is detached.
                ViewHelper.smoothToHide(layoutLoader);
                if (getActivity() != null) {
                    if (!Connectivity.isConnected(getActivity())) {
                        ViewHelper.smoothToShow(layoutError);
                    }
                }
            }
        });

        // The request is asynchronous; Volley delivers both callbacks later on the main thread.
        AppController.getInstance().addToRequestQueue(jsonReq);
    }

}
