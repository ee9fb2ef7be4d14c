/*
 * Shows one photo's detail screen: it loads the medium image over its thumbnail with a progress
 * overlay, then requests the photo's info and a page of related photos through the app-wide Volley
 * queue. When the info request returns, updateLayout fills the owner row, statistics, tag chips
 * and a row of option buttons from photoInfo, and the related-photo response fills a grid of
 * thumbnails. The photo comes from newInstance or the arguments Bundle, while photoInfo is written
 * by the info callback and read by the buttons and preview intents. Download, wallpaper, set-as
 * and share taps go to the host through OnDetailsFragmentListener, and the save button toggles a
 * SavedPhoto row. onAttach must set activity and mListener and onCreateView must bind the views
 * before onActivityCreated starts the loads, because every callback writes into those views.
 */
package com.garbelio.bagrnhd.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.halcyon.squareprogressbar.utils.PercentStyle;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.flexbox.FlexboxLayout;
import com.dorritec.andutils.android.ViewHelper;
import com.dorritec.andutils.java.StringUtils;
import com.dorritec.magicicon.IconView;
import com.dorritec.nobobutton.NoboButton;
import com.dorritec.nobobutton.ViewButton;
import com.garbelio.bagrnhd.R;
import com.garbelio.bagrnhd.activity.DetailsActivity;
import com.garbelio.bagrnhd.activity.FullImageActivity;
import com.garbelio.bagrnhd.activity.TagPhotoActivity;
import com.garbelio.bagrnhd.app.AppController;
import com.garbelio.bagrnhd.helper.FlickrManager;
import com.garbelio.bagrnhd.helper.GlideManager;
import com.garbelio.bagrnhd.helper.SquareProgressBar;
import com.garbelio.bagrnhd.model.FlickrPhoto;
import com.garbelio.bagrnhd.model.HistoryPhoto;
import com.garbelio.bagrnhd.model.License;
import com.garbelio.bagrnhd.model.Owner;
import com.garbelio.bagrnhd.model.Photo;
import com.garbelio.bagrnhd.model.PhotoInfo;
import com.garbelio.bagrnhd.model.PhotoSize;
import com.garbelio.bagrnhd.model.SavedPhoto;
import com.garbelio.bagrnhd.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

import org.json.JSONException;

/**
 * The host must be a DetailsActivity that also implements OnDetailsFragmentListener, since
 * onAttach casts the context to both.
 */
public class DetailFragment extends Fragment {
  private TextView tvDate, tvUserUrl, tvOwnerName, tvCopyright, tvResolution, tvPicMp, tvView, tvComment;
  private ImageView imageView, imgBuddyIcon;
  private LinearLayout layoutOpButtonView;
  private View layoutViewCount, layoutProgressBar, layoutSize, layoutComment, layoutStatistics, layoutRelatedPhoto;
  /**
   * Owner row; tapping it opens the owner's profile page via shareProfile.
   */
  View layoutOwner;
  private SquareProgressBar squareProgressBar;
  private FlexboxLayout fbLayoutTags,fbLayoutRelatedPhoto;
  private DetailsActivity activity;
  private OnDetailsFragmentListener mListener;
  private Photo photo;
  /**
   * Stays null until an info response parses, and keeps its old value if a later parse fails; it
   * is passed to the full image screen even while still null.
   */
  private PhotoInfo photoInfo;
  /**
   * Comma-joined tag list built by getRelatedPhotoForTag for the request; it is also handed on
   * when a related thumbnail is tapped.
   */
  private String tags = "";
  /**
   * Page of related photos requested, passed on together with tags when a thumbnail is tapped.
   */
  int pageNo = 1;
  private View layoutError;

  /**
   * The photo is also kept in the arguments Bundle, so a fragment the system recreates reads it
   * back in onCreate.
   */
  public static DetailFragment newInstance(Photo photo) {
    DetailFragment fragment = new DetailFragment();
    // Setting the field directly lets onCreate skip reading the arguments on a first creation.
    fragment.photo = photo;
    Bundle args = new Bundle();
    args.putParcelable("EXTRA_PHOTO", photo);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // After the system recreates the fragment the field is null, so the photo is read back from
    // the arguments; if both are missing, photo stays null and onActivityCreated shows the error
    // layout.
    if (photo == null && getArguments() != null)
      photo = getArguments().getParcelable("EXTRA_PHOTO");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    // Inflated without attaching to the container, because the fragment manager adds the returned
    // view itself.
    View view = inflater.inflate(R.layout.fragment_detail, container, false);

    imageView = view.findViewById(R.id.imageView);
    squareProgressBar = view.findViewById(R.id.squareProgressBar);
    layoutProgressBar = view.findViewById(R.id.layout_progressbar);
    layoutOpButtonView = view.findViewById(R.id.layout_opButton_view);
    layoutOwner = view.findViewById(R.id.layout_owner);
    imgBuddyIcon = view.findViewById(R.id.img_buddy_icon);
    tvOwnerName = view.findViewById(R.id.tv_owner_name);
    tvUserUrl = view.findViewById(R.id.tv_user_url);
    fbLayoutTags = view.findViewById(R.id.fblayout_tags);
    layoutStatistics = view.findViewById(R.id.layout_statistics);
    tvDate = view.findViewById(R.id.tv_date);
    tvCopyright = view.findViewById(R.id.tv_copyright);
    tvView = view.findViewById(R.id.tv_view);
    layoutViewCount = view.findViewById(R.id.layout_view);
    tvComment = view.findViewById(R.id.tv_comment);
    layoutComment = view.findViewById(R.id.layout_comment);
    tvPicMp = view.findViewById(R.id.tv_mp);
    tvResolution = view.findViewById(R.id.tv_resolution);
    layoutSize = view.findViewById(R.id.layout_size);
    layoutRelatedPhoto = view.findViewById(R.id.layout_related_photo);
    fbLayoutRelatedPhoto = view.findViewById(R.id.fblayout_related_photo);
    layoutError = view.findViewById(R.id.layout_error);

    return view;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast runs before the listener check, so a host that is not a DetailsActivity fails here
    // with ClassCastException rather than with the message below.
    activity = (DetailsActivity) context;
    if (context instanceof OnDetailsFragmentListener) {
      mListener = (OnDetailsFragmentListener) context;
    } else {
      throw new RuntimeException(context.toString() + " must implement OnDetailsFragmentListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // The network callbacks test activity for null, so clearing it here makes late responses skip
    // all view updates.
    activity = null;
    mListener = null;
  }

  @Override
  public void onDestroy() {
    if (imageView != null) {
      // Hands the main image view to GlideManager.clear before the fragment is destroyed.
      GlideManager.clear(imageView);
    }
    super.onDestroy();
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Reached only when neither newInstance nor the arguments supplied a photo.
    if(photo == null){
      ViewHelper.showView(layoutError);
    }else{
      // The image load and the two requests all start here and finish asynchronously in any order.
      loadImage();
      flickrPhotoInfo(photo.photoId);
      getRelatedPhotoForTag();
      layoutOwner.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          shareProfile();
        }
      });

      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // photoInfo is read at tap time, so it is null if the info response has not arrived or
          // did not parse.
          Intent intent = new Intent(activity, FullImageActivity.class);
          Bundle mBundle = new Bundle();
          mBundle.putParcelable("EXTRA_PHOTO", photo);
          mBundle.putParcelable("EXTRA_PHOTO_INFO", photoInfo);
          intent.putExtras(mBundle);
          startActivity(intent);
        }
      });
    }

  }

  private void loadImage() {

    // Without a medium URL neither the progress overlay nor the image load is set up.
    if (photo == null || StringUtils.isEmpty(photo.pic_m)) {
      return;
    }
    initializeProgressBar(squareProgressBar);

     // The same string is the Glide load and the ProgressManager key, so progress events reported
     // for this download reach the listener below.
     final String picUrl = photo.pic_m;

     // The thumbnail request is shown first and replaced once the full image is ready.
     DrawableRequestBuilder<String> thumbnailRequest = Glide.with(this).load(photo.thumb);

    // SOURCE keeps the downloaded bytes on disk, while skipMemoryCache keeps the large image out
    // of the in-memory cache.
    Glide.with(this)
                 .load(picUrl)
                 .thumbnail(thumbnailRequest)
                 .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                 .skipMemoryCache(true)
                 .error(R.drawable.error_01)
                 .priority(Priority.HIGH)
                 .into(new SimpleTarget<GlideDrawable>() {
                   @Override
                   public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                     imageView.setImageDrawable(resource.getCurrent());
                     ViewHelper.smoothToHide(getActivity(), layoutProgressBar);
                   }

                   @Override
                   public void onStart() {
                     super.onStart();
                     ViewHelper.smoothToShow(getActivity(), layoutProgressBar);
                   }
                   @Override
                   public void onLoadFailed(Exception e, Drawable errorDrawable) {
                     super.onLoadFailed(e, errorDrawable);
                     // On failure the overlay is hidden and the image view is left as it was.
                     ViewHelper.smoothToHide(getActivity(), layoutProgressBar);
                   }
                 });

    ProgressManager.getInstance().addResponseListener(picUrl, new ProgressListener() {
      @Override
      public void onProgress(ProgressInfo progressInfo) {
          if (squareProgressBar != null) {
            // Progress arrives as a percentage and is drawn on the square bar.
            squareProgressBar.setProgress(progressInfo.getPercent());
          }
      }

      @Override
      public void onError(long id, Exception e) {
        // Uses the activity field here, whereas the Glide callbacks use getActivity().
        ViewHelper.smoothToHide(activity, layoutProgressBar);
      }
    });

  }

  private void flickrPhotoInfo(final String photoId) {

    // With an empty id no request is made, so updateLayout never runs and the owner, tags and
    // buttons stay as inflated.
    if (!TextUtils.isEmpty(photoId)) {
      String url = FlickrManager.getPhotoInfoUrl(photoId);

      StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          try {
            // A successful parse replaces photoInfo.
            photoInfo = PhotoInfo.jsonToPhotoInfoData(response);
          } catch (JSONException ignored) {
          }

          // A JSON error leaves photoInfo unchanged and still updates the layout, as a network
          // error does, and a null photoInfo hides owner and statistics and disables download
          // and share.
          if(activity != null)
            updateLayout();
        }
      },
          new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              // A network failure still builds the layout from whatever photoInfo holds (null on a
              // first load), so download and share appear greyed out.
              if(activity != null)
                updateLayout();
            }
          });
      // Volley runs the request in the background and calls back on the main thread, so these
      // callbacks may touch views directly.
      AppController.getInstance().addToRequestQueue(strReq);
    }
  }

  /**
   * The tag and option steps append views without clearing their containers, so each call adds
   * another set.
   */
  private void updateLayout() {
    updateOwnerInformation();
    updatePhotoInformation();
    // Tags come from photo, not photoInfo, so they appear even when the info response failed.
    updateTagLayout(photo.tags);
    updateOptionButtonLayout();
  }

  private void updateOwnerInformation() {
    Owner owner = null;
    if (photoInfo != null && photoInfo.owner != null)
      owner = photoInfo.owner;
    // This default icon is kept unless the farm, server and nsid are all non-empty.
    String urlBuddyIcon = "https://www.flickr.com/images/buddyicon.gif";
    if (owner == null) {
      ViewHelper.smoothToHide(activity, layoutOwner);
    } else {
      ViewHelper.smoothToShow(activity, layoutOwner);
      if (!TextUtils.isEmpty(owner.iconfarm) && !TextUtils.isEmpty(owner.iconserver) && !TextUtils.isEmpty(owner.nsid)) {
        // The farm number, server and nsid are joined into the owner's icon address.
        urlBuddyIcon = "http://farm" + owner.iconfarm + ".staticflickr.com/"
                       + owner.iconserver + "/buddyicons/" + owner.nsid + ".jpg";
      }

      String ownerName;

      // The real name is preferred, and the username is used when it is empty.
      if (!TextUtils.isEmpty(owner.realname)) {
        ownerName = owner.realname;
      } else {
        ownerName = owner.username;
      }

      tvOwnerName.setText(ownerName);

      // Both an empty location and the literal text "null" hide the location line.
      if (TextUtils.isEmpty(owner.location) || owner.location.equalsIgnoreCase("null"))
        ViewHelper.hideView(tvUserUrl);
      else
        tvUserUrl.setText(owner.location);

      // The icon is loaded only while the fragment is attached.
      if (activity != null)
        GlideManager.loadImageWhenReady(this,urlBuddyIcon,imgBuddyIcon);
    }
  }

  private void updatePhotoInformation() {

    if (photoInfo == null) {
      ViewHelper.smoothToHide(activity, layoutStatistics);
    } else {
      // Shown at once, whereas hiding it in the branch above is animated.
      layoutStatistics.setVisibility(View.VISIBLE);

      try {
        // datePosted is parsed as a Unix time; a null or non-numeric value throws here and is
        // ignored, leaving the date text as inflated.
        long date = Long.parseLong(photoInfo.datePosted);
        if (date > 0)
          tvDate.setText(Utils.getDateFromUnix(date));
      } catch (Exception ignored) {
      }

      String license = License.getLicense(photoInfo.license).getName();

      if (!StringUtils.isEmpty(license))
        tvCopyright.setText("© " + license);

      // A zero count leaves the view and comment rows at their inflated visibility.
      if (photoInfo.viewCount > 0) {
        tvView.setText(photoInfo.viewCount + "");
        layoutViewCount.setVisibility(View.VISIBLE);
      }

      if (photoInfo.commentCount > 0) {
        tvComment.setText(photoInfo.commentCount + "");
        layoutComment.setVisibility(View.VISIBLE);
      }

      PhotoSize photoSize = new PhotoSize(photo.size);

      if (photoSize != null) {
        String pixel ="";

        if(!StringUtils.isEmpty(photoSize.pixel))
          pixel = photoSize.pixel;

        // With mp 12 and pixel text P the labels read "12MP" and "(P)"; with mp 0 the MP label is
        // cleared and P is shown without parentheses.
        if (photoSize.mp > 0) {
          tvPicMp.setText(photoSize.mp + "MP");
          pixel="("+pixel+")";
        }else
          tvPicMp.setText("");

        tvResolution.setText(pixel);


        ViewHelper.smoothToShow(getActivity(), layoutSize);
      }
    }
  }

  private void updateTagLayout(String tagString) {
    // An empty or null tag string hides the tag row.
    if (TextUtils.isEmpty(tagString)) {
      if (fbLayoutTags.getVisibility() == View.VISIBLE)
        fbLayoutTags.setVisibility(View.GONE);
    } else {

      if (fbLayoutTags.getVisibility() == View.GONE || fbLayoutTags.getVisibility() == View.INVISIBLE)
        fbLayoutTags.setVisibility(View.VISIBLE);
      int maxTagCount = 5;
      // Splitting on single spaces makes two spaces in a row yield an empty entry, which becomes a
      // chip reading just "#".
      String[] tag = tagString.split(" ");
      // Caps the chips at five; eight tags give five chips and three tags give three.
      maxTagCount = tag.length > maxTagCount ? maxTagCount : tag.length;
      for (int i = 0; i < maxTagCount; i++) {
        final String text = tag[i];

        // Chips are built only while attached, since the button and its colors need the activity.
        if(activity!=null){

          NoboButton btn = new NoboButton(activity);
          btn.setText("#"+text);
          btn.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_tags_normal));
          btn.setFocusColor(ContextCompat.getColor(activity, R.color.color_tags_focus));
          btn.setTextColor(ContextCompat.getColor(activity, R.color.color_tags_text));
          btn.setBorderColor(ContextCompat.getColor(activity, R.color.color_tags_border));
          btn.setTextSize(12);
          btn.setBorderWidth(1);
          btn.setRadius(50);
          btn.setPadding(30,10,30,10);
          fbLayoutTags.addView(btn);
          btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(activity, TagPhotoActivity.class);
              // The tag text is sent both as the tag to search and as the display name.
              intent.putExtra("EXTRA_TAG", text);
              intent.putExtra("EXTRA_NAME", text);
              startActivity(intent);
            }
          });

        }
      }
    }
  }

  private void updateOptionButtonLayout(){
    // Buttons are appended in this order, which sets their order on screen.
    addBtnDownload();
    addBtnSave();
    addBtnPreview();
    addBtnWallpaper();
    addBtnSetAs();
    addBtnShare();
  }

  private View generateOptionButton(String fontAwesome,String text){

    // Inflated with no parent, so the container's default layout params apply when the button is
    // added.
    View view = View.inflate(getActivity(), R.layout.layout_option_button, null);

    IconView iconView = view.findViewById(R.id.ic_option_iconview);
    TextView textView = view.findViewById(R.id.tv_option_text);

    iconView.setFontSize(40);
    iconView.setFontText(fontAwesome);
    iconView.setTypeface(1002);
    textView.setText(text);

    return view;
  }

  private void addBtnDownload(){
      // The button is added whether or not it is enabled.
      View view = generateOptionButton(activity.getString(R.string.opBtn_font_download),
          activity.getString(R.string.opBtn_text_download));
      layoutOpButtonView.addView(view);

    // Only a positive canDownload enables it; a null photoInfo or a value of zero takes the
    // greyed-out branch.
    if(photoInfo != null && photoInfo.canDownload > 0){
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // save the photo to history table
          HistoryPhoto.saveHistoryFromPhoto(photo);
          if(mListener != null)
            mListener.onDownloadClick(photo.pic_xl);
        }
      });
    }else{
      ViewButton btn = view.findViewById(R.id.btn_option);
      IconView iconView = view.findViewById(R.id.ic_option_iconview);
      TextView textView = view.findViewById(R.id.tv_option_text);
      // This branch disables the inner button, greys the icon and label, and sets no click
      // listener on the outer view.
      btn.setEnabled(false);
      iconView.setBackgroundColor(Color.parseColor("#AAAAAA"));
      textView.setTextColor(Color.parseColor("#AAAAAA"));
    }
  }

  private void addBtnSave(){
    // Read once to pick the first label; each click queries the database again.
    boolean isPhotoSaved = isPhotoSaved();
    final String font = activity.getString(isPhotoSaved ? R.string.opBtn_font_saved : R.string.opBtn_font_save);
    final String text = activity.getString(isPhotoSaved ? R.string.opBtn_text_saved : R.string.opBtn_text_save);
    final View view = generateOptionButton(font, text);

    layoutOpButtonView.addView(view);

    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Toggles the stored state: every row with this photo id is deleted, or else one new row
        // is saved.
        if(isPhotoSaved()){
          SavedPhoto.deleteAll(SavedPhoto.class, "photo_Id=?", photo.photoId);
        }else{
          SavedPhoto savedPhoto = SavedPhoto.photoToSavedPhoto(photo);
          savedPhoto.save();
        }
        // The label is refreshed from a fresh query, so it matches what is stored rather than what
        // was assumed.
        updateSaveButtonView(view);
      }
    });
  }

  private void updateSaveButtonView(View view){
    final String font,text;

    if(isPhotoSaved()){
      font = activity.getString(R.string.opBtn_font_saved);
      text = activity.getString(R.string.opBtn_text_saved);
    }else{
      font = activity.getString(R.string.opBtn_font_save);
      text = activity.getString(R.string.opBtn_text_save);
    }

    IconView iconView = view.findViewById(R.id.ic_option_iconview);
    TextView textView = view.findViewById(R.id.tv_option_text);

    iconView.setFontText(font);
    textView.setText(text);
  }

  // Check whether the photo is previously saved
  public boolean isPhotoSaved(){

    // Counts rows whose photo_Id matches; photo must be set, which holds on every path that
    // reaches here.
    return SavedPhoto.count(SavedPhoto.class,"photo_Id=?",new String[]{photo.photoId}) > 0;

  }

  private void addBtnPreview(){
    View view = generateOptionButton(activity.getString(R.string.opBtn_font_preview),
        activity.getString(R.string.opBtn_text_preview));
    layoutOpButtonView.addView(view);

    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Opens the same full image screen as tapping the main image.
        Intent intent = new Intent(activity, FullImageActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("EXTRA_PHOTO", photo);
        mBundle.putParcelable("EXTRA_PHOTO_INFO", photoInfo);
        intent.putExtras(mBundle);
        startActivity(intent);

      }
    });
  }

  private void addBtnWallpaper(){
    View view = generateOptionButton(activity.getString(R.string.opBtn_font_image),
        activity.getString(R.string.opBtn_text_image));
    layoutOpButtonView.addView(view);

    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Records the photo in history before handing the URL to the host.
        HistoryPhoto.saveHistoryFromPhoto(photo);
        if(mListener != null)
          mListener.onWallpaperClick(photo.pic_xl);
      }
    });

  }

  private void addBtnSetAs(){
    View view = generateOptionButton(activity.getString(R.string.opBtn_font_set_as),
        activity.getString(R.string.opBtn_text_set_as));
    layoutOpButtonView.addView(view);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        HistoryPhoto.saveHistoryFromPhoto(photo);
        if(mListener != null)
          mListener.onSetAsWallpaperClick(photo.pic_xl);
      }
    });

  }

  private void addBtnShare(){
    View view = generateOptionButton(activity.getString(R.string.opBtn_font_share),
        activity.getString(R.string.opBtn_text_share));
    layoutOpButtonView.addView(view);
    // Same rule as download: only a positive canShare enables the button.
    if(photoInfo != null && photoInfo.canShare > 0){
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          HistoryPhoto.saveHistoryFromPhoto(photo);
          if(mListener != null)
            mListener.onShareClick(photo.pic_xl);
        }
      });
    }else{
      ViewButton btn = view.findViewById(R.id.btn_option);
      IconView iconView = view.findViewById(R.id.ic_option_iconview);
      TextView textView = view.findViewById(R.id.tv_option_text);
      btn.setEnabled(false);
      iconView.setBackgroundColor(Color.parseColor("#AAAAAA"));
      textView.setTextColor(Color.parseColor("#AAAAAA"));
    }
  }

  private void getRelatedPhotoForTag() {
    if (photo == null) {
      return;
    }

    // A null tag string is written back to photo as empty text, so later readers of photo.tags see
    // "" and not null.
    if (StringUtils.isEmpty(photo.tags))
      photo.tags = "";

    // Empty text splits into one empty entry, which joins back to "".
    String[] tagArray = photo.tags.split(" ");

    // Only the first five tags are sent, joined by commas; e.g. "a b c d e f g" becomes
    // "a,b,c,d,e". A single tag is sent alone, and no tags give an empty tag list.
    if (tagArray.length > 5) {
      tags = TextUtils.join(",", Arrays.copyOf(tagArray, 5));
    } else if (tagArray.length > 0) {
      tags = TextUtils.join(",", tagArray);
    } else
      tags = "";
    // Requests 15 photos for page pageNo of the joined tags.
    String url = FlickrManager.tagPhotoUrl(tags, 15, pageNo);

    // Spaces left in the URL are percent-encoded before the request is made.
    url = url.replace(" ", "%20");

    StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {

        try {
          if(activity != null) {
            // Skipped after detach; a parse error leaves the related row as inflated.
            List<FlickrPhoto> flickrPhotoList = Utils.jsonToPhotoList(response);
            List<Photo> list = Photo.flickrPhotoToPhoto(flickrPhotoList);
            updateRelatedPhotoLayout(list);
          }
        } catch (JSONException ignored) {
        }
      }
    }, new Response.ErrorListener() {
      // A network error is ignored, and the related row keeps its inflated visibility.
      @Override
      public void onErrorResponse(VolleyError error) {


      }
    }) {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        // Sends a JSON content type header on this GET request.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
      }

    };

    AppController.getInstance().addToRequestQueue(strReq);
  }

  private void updateRelatedPhotoLayout(final List<Photo> photoList) {
    // An empty result hides the whole related row.
    if (photoList.size() <= 0) {
      ViewHelper.hideView(layoutRelatedPhoto);
    } else {
      ViewHelper.smoothToShow(layoutRelatedPhoto);

      // Uses the container's width at response time, so an unmeasured container gives zero-size
      // thumbnails.
      int widthPixels = fbLayoutRelatedPhoto.getWidth();
      float divider = activity.getResources().getInteger(R.integer.related_image_divider);
      // Square side is width over the divider, truncated; for example 1000 px over 3 gives 333 px.
      int imgWidth = (int)(widthPixels / divider);

      // One params object is shared by every thumbnail.
      RelativeLayout.LayoutParams imParams = new RelativeLayout.LayoutParams(imgWidth, imgWidth);

      for (int i = 0; i < photoList.size(); i++) {
        // The local photo hides the field of the same name inside this loop.
        Photo photo = photoList.get(i);
        View view = View.inflate(activity, R.layout.row_gallery_thumbnail, null);
        view.setLayoutParams(imParams);
        fbLayoutRelatedPhoto.addView(view);

        ImageView imageView = view.findViewById(R.id.img_thumbnail);
        GlideManager.loadImage(activity,photo.thumb,imageView);

        final int position = i;

        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The cast requires the list passed in to be an ArrayList, or the tap throws
            // ClassCastException.
            ArrayList<Photo> list = (ArrayList<Photo>) photoList;
            Intent intent = new Intent(activity, DetailsActivity.class);
            intent.putParcelableArrayListExtra("EXTRA_LIST", list);
            // The tapped index, tags and pageNo let DetailsActivity open the same list at this
            // photo.
            intent.putExtra("EXTRA_POSITION", position);
            intent.putExtra("EXTRA_TAG", tags);
            intent.putExtra("EXTRA_PAGE_NO", pageNo);
            intent.putExtra("EXTRA_FLAG", 507);
            startActivity(intent);
          }
        });
      }
    }
  }

  /**
   * Initialize ProgressBar
   */
  private SquareProgressBar initializeProgressBar(SquareProgressBar squareProgressBar) {
    // With a null bar nothing is set up and null is returned.
    if (squareProgressBar == null)
      return null;

    // Clears any image and draws progress in white with centred percentage text and no outline.
    squareProgressBar.setWidth(7);
    squareProgressBar.setImageBitmap(null);
    squareProgressBar.showProgress(true);
    squareProgressBar.setColor("#FFFFFF");
    PercentStyle percentStyle = new PercentStyle(Paint.Align.CENTER, 100, true);
    percentStyle.setTextColor(Color.parseColor("#FFFFFF"));
    squareProgressBar.setPercentStyle(percentStyle);
    squareProgressBar.drawOutline(false);

    return squareProgressBar;
  }

  private void shareProfile(){
    // Without owner data the tap does nothing.
    if(photoInfo == null || photoInfo.owner == null)
      return;

    Owner owner = photoInfo.owner;

    String url = "https://www.flickr.com/people/";

    // The path alias is preferred, and the nsid is used when the alias is empty or the text
    // "null".
    if(!TextUtils.isEmpty(owner.path_alias) && !owner.path_alias.equalsIgnoreCase("null")){
      url += owner.path_alias;
    }else{
      url += owner.nsid;
    }

    Uri uri = Uri.parse(url);

    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(uri);

    // The chooser lets the user pick which app opens the profile page.
    startActivity(Intent.createChooser(intent, "Choose One"));

  }

  /**
   * Host callbacks for the option buttons; each receives the photo's extra-large URL.
   */
  public interface OnDetailsFragmentListener {
    void onDownloadClick(String url);
    void onWallpaperClick(String photoUrl);
    void onSetAsWallpaperClick(String photoUrl);
    void onShareClick(String photoUrl);
  }
}
