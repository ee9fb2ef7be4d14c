/*
 * Shows one photo full screen and pans it sideways. A thumbnail request fills the view first. The
 * large image is then fetched with a square progress bar, shrunk to at most 1.5 times the screen
 * in each dimension, and moved by a timer one pixel every 20 ms, turning back at each edge. A
 * touch stops the panning, toggles the tool bar (which hides itself after seven seconds) and lets
 * the user drag the image, clamped so it keeps covering the screen horizontally. The share,
 * download and wallpaper buttons store the chosen action, ask for storage write permission, load
 * the large image again, and pass the bitmap to that action.
 */
package com.garbelio.bagrnhd.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import ch.halcyon.squareprogressbar.utils.PercentStyle;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorritec.andutils.android.ViewHelper;
import com.dorritec.andutils.android.utils.AlertDialog;
import com.dorritec.bitpermission.BitPermission;
import com.dorritec.bitpermission.PermissionListener;
import com.garbelio.bagrnhd.R;
import com.garbelio.bagrnhd.helper.GlideManager;
import com.garbelio.bagrnhd.helper.SquareProgressBar;
import com.garbelio.bagrnhd.helper.UserActionHelper;
import com.garbelio.bagrnhd.helper.WimageView;
import com.garbelio.bagrnhd.model.HistoryPhoto;
import com.garbelio.bagrnhd.model.Photo;
import com.garbelio.bagrnhd.model.PhotoInfo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.progressmanager.body.ProgressInfo;

import mehdi.sakout.fancybuttons.FancyButton;

public class FullImageActivity extends AppCompatActivity {

    //********* Image Moving *********//
    private int windowHeight, windowWidth;
    private WimageView imageView;
    /**
     * Multiplies the screen size to give the limit for the scaled bitmap, so the image is larger
     * than the screen and has room to pan; a 1080x1920 screen gives a 1620x2880 limit.
     */
    private float ratio = 1.5f;
    /**
     * Created only by reScheduleTimer; cancelTimer cancels it but leaves it non-null, so a later
     * reScheduleTimer call starts no new panning.
     */
    private Timer timer;
    /**
     * Static, so every instance of this activity shares it; onDestroy removes the pending tool-bar
     * hide so it does not run after the activity is gone.
     */
    private static Handler handler = new Handler();
    /**
     * Delay between panning steps; each step moves the image one pixel, so panning runs at about
     * 50 pixels per second.
     */
    private int PERIOD_MILLISECONDS = 20;
    float dx = 0;
    /**
     * True while the timer is scheduled; a touch-down cancels the timer only when this is set.
     */
    boolean isImageMoving = false;

    private RelativeLayout layoutTools, layoutLoader;
    private FancyButton btnDownload, btnShare;
    private SquareProgressBar squareProgressBar;

    //********* Bitmap *********//
    private Photo photo;
    private PhotoInfo photoInfo;
    private Bitmap bitmap;
    private Animation animFadeIn, animFadeOut;

    /**
     * Mirrors the tool bar's visibility and is changed only by showLayoutTools and
     * hideLayoutTools, so a touch knows whether to show or hide it.
     */
    boolean isLayoutToolsShown = false;
    /**
     * "L" moves the image left on each tick and any other value moves it right; it is compared
     * ignoring case.
     */
    String movingSide = "L";
    /**
     * Milliseconds after the tool bar was last shown before layoutToolsRunnable hides it.
     */
    private final long TOOLS_HIDE_DELAY = 7000;

    enum UserAction {
        SHARE, DOWNLOAD, WALLPAPER
    }

    /**
     * Set in onClick before the permission request and read by performUserAction once the bitmap
     * arrives, so it carries the button choice across the asynchronous load.
     */
    private UserAction action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Android framework requires window features to be requested before setContentView, so
        // this must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Keeps the display awake while the image pans without user input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        setContentView(R.layout.activity_full_image);


        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }


        //calculating window width and height
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Screen size in pixels; it sets the scaling limit and the edges that panning and dragging
        // stop at.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        windowWidth = displaymetrics.widthPixels;
        windowHeight = displaymetrics.heightPixels;


        // Without this extra, photo and photoInfo stay null, loadImage does nothing and the
        // buttons keep the state given in the layout.
        if (getIntent().hasExtra("EXTRA_PHOTO")) {
            photo = getIntent().getParcelableExtra("EXTRA_PHOTO");
            photoInfo = getIntent().getParcelableExtra("EXTRA_PHOTO_INFO");
        }

        //***********Initializing Views**********
        layoutTools = findViewById(R.id.layout_tools);
        imageView = findViewById(R.id.img_full);
        layoutLoader = findViewById(R.id.layout_loader);
        btnDownload = findViewById(R.id.btn_download);
        btnShare = findViewById(R.id.btn_share);

        imageView.setOnTouchListener(myOnTouchListener);

        animFadeIn = AnimationUtils.loadAnimation(FullImageActivity.this, android.R.anim.fade_in);
        animFadeOut = AnimationUtils.loadAnimation(FullImageActivity.this, android.R.anim.fade_out);

        initializeProgressBar();

        loadImage();

        // A positive canDownload or canShare enables the button; zero or less disables it and
        // greys its text and icon.
        if (photoInfo != null) {
            if (photoInfo.canDownload > 0) {
                btnDownload.setEnabled(true);
            } else {
                btnDownload.setEnabled(false);
                btnDownload.setTextColor(Color.GRAY);
                btnDownload.setIconColor(Color.GRAY);
            }

            if (photoInfo.canShare > 0) {
                btnShare.setEnabled(true);
            } else {
                btnShare.setEnabled(false);
                btnShare.setTextColor(Color.GRAY);
                btnShare.setIconColor(Color.GRAY);
            }
        }
    }

    /**
     * Sets the bar up as a white centred percentage readout starting at 0; onCreate calls it
     * before loadImage so the loader and progress updates have the bar ready.
     */
    private void initializeProgressBar() {
        squareProgressBar = findViewById(R.id.squareProgressBar);

        squareProgressBar.setWidth(7);
        squareProgressBar.setImageBitmap(null);
        squareProgressBar.showProgress(true);
        squareProgressBar.setColor("#FFFFFF");
        PercentStyle style = new PercentStyle(Paint.Align.CENTER, 120, true);
        style.setTextColor(Color.parseColor("#FFFFFF"));
        squareProgressBar.setPercentStyle(style);
        squareProgressBar.drawOutline(false);
        squareProgressBar.setProgress(0);
    }

    /**
     * Starts two requests: the thumbnail at IMMEDIATE priority straight into the view with no
     * loader, and pic_xl at HIGH priority with the loader and an error drawable. Both skip the
     * memory cache and keep the source on disk.
     */
    private void loadImage() {
        if (photo != null) {
            String imageUrl = photo.pic_xl;

            Glide.with(this).load(photo.thumb).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .skipMemoryCache(true)
                    .priority(Priority.IMMEDIATE)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            imageView.setImageBitmap(resource);
                        }
                    });

            BitmapRequestBuilder<String, Bitmap> request = Glide.with(this)
                    .load(imageUrl).asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .skipMemoryCache(true)
                    .priority(Priority.HIGH)
                    .error(R.drawable.error_01);

            request.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);

                    // A null bitmap makes updateLayoutTools ignore touches, so the tool bar cannot
                    // be opened after a failed load.
                    bitmap = null;

                    hideLoader();

                    imageView.setImageDrawable(errorDrawable);

                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    hideLoader();
                    bitmap = resource;
                    // Caps the bitmap at ratio times the screen, e.g. 1620x2880 on a 1080x1920
                    // screen.
                    bitmap = scaleBitmap(bitmap, (int) (windowWidth * ratio), (int) (windowHeight * ratio));
                    imageView.setImageBitmap(bitmap);
                    // Panning starts only once the large image is in place, never on the thumbnail
                    // alone.
                    reScheduleTimer();
                }


                @Override
                public void onStart() {
                    super.onStart();
                    showLoader();
                }
            });

            //update progress
            updateProgress(imageUrl);
        }
    }

    /**
     * Shrinks bm along the side that passes its limit the most to that side's limit, keeping the
     * aspect ratio; images within both limits are returned unchanged. For example, 4000x2000 with
     * limits 1620x2880 becomes 1620x810. An image with the box's proportions takes the whole
     * maxWidth x maxHeight box.
     */
    private Bitmap scaleBitmap(Bitmap bm, int maxWidth, int maxHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        Log.e("TAG", "Original Width and height:-  " + width + "--" + height);

        if (width > maxWidth || height > maxHeight) {

            if ((float) width / maxWidth > (float) height / maxHeight) {
                // width limited
                float ratio = (float) width / maxWidth;
                width = maxWidth;
                height = (int) (height / ratio);
            } else if ((float) height / maxHeight > (float) width / maxWidth) {
                // height limited
                float ratio = (float) height / maxHeight;
                height = maxHeight;
                width = (int) (width / ratio);
            } else {
                // same proportions as the box
                height = maxHeight;
                width = maxWidth;
            }

            Log.e("TAG", "scaled Width and height:- " + width + "--" + height);
            bm = Bitmap.createScaledBitmap(bm, width, height, true);
        }
        return bm;
    }

    //Rescheduling timer
    public void reScheduleTimer() {
        // Only the first call schedules anything; the task runs at once and then every
        // PERIOD_MILLISECONDS.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new myTimerTask(), 0, PERIOD_MILLISECONDS);
            isImageMoving = true;
        }
    }

    //******** Time-Task ********//
    private class myTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateImageViewPosition();
                }
            });
        }
    }

    /**
     * Skips ticks until the view has been laid out and has a width. For a 1620-pixel image on a
     * 1080-pixel screen, x falls from 0 to -540, then rises back to 0, and repeats.
     */
    private void updateImageViewPosition() {
        if (imageView.getWidth() > 0) {
            float dx = imageView.getX();

            if (movingSide.equalsIgnoreCase("L")) {
                imageView.setX(--dx);

                // The right edge has reached the screen's right edge, so the direction flips
                // before a gap can appear.
                if (imageView.getX() + imageView.getWidth() <= windowWidth) {
                    movingSide = "R";
                }
            } else {
                imageView.setX(++dx);

                // The left edge has reached the screen's left edge, so it starts moving left
                // again.
                if (imageView.getX() >= 0) {
                    movingSide = "L";
                }
            }
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            // The timer is cancelled but not cleared, so panning stays stopped for the rest of
            // this activity.
            isImageMoving = false;
            timer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops panning while the activity is not in the foreground; the timer stays set, so it
        // does not restart on return.
        cancelTimer();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(layoutToolsRunnable);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //********* On Touch listener ********//
    View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {
        // px keeps the last raw X so each move event shifts the image by the change since the
        // previous event.
        int px = 0, nx = 0, dx = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the view itself moves under the
                    // finger.
                    px = (int) event.getRawX();

                    // Every touch-down toggles the tool bar and halts automatic panning before the
                    // drag starts.
                    updateLayoutTools();

                    if (isImageMoving) {
                        cancelTimer();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    nx = (int) event.getRawX();
                    // E.g. px 300 and nx 310 give dx 10, moving the image 10 pixels right.
                    dx = nx - px;
                    imageView.setX(imageView.getX() + dx);
                    px = nx;

                    // Clamps the image so its right edge never comes inside the screen and its
                    // left edge never goes past 0.
                    if ((imageView.getX() + imageView.getWidth()) <= windowWidth) {
                        imageView.setX(windowWidth - imageView.getWidth());
                    } else {
                        if (imageView.getX() >= 0) {
                            imageView.setX(0);
                        }
                    }
                    break;
            }
            // Consuming every event keeps the move events coming to this listener.
            return true;
        }
    };

    /**
     * Does nothing until the large bitmap has loaded, so touches on the thumbnail or the error
     * image leave the tools alone.
     */
    private void updateLayoutTools() {
        if (bitmap != null) {
            if (isLayoutToolsShown) {
                hideLayoutTools();
            } else {
                showLayoutTools();
            }
        }
    }

    private void showLayoutTools() {
        if (layoutTools.getVisibility() == View.GONE || layoutTools.getVisibility() == View.INVISIBLE) {
            layoutTools.startAnimation(animFadeIn);
            layoutTools.setVisibility(View.VISIBLE);
            isLayoutToolsShown = true;
        }

        // The hide countdown restarts on every show, even when the bar is already visible.
        handler.removeCallbacks(layoutToolsRunnable);
        handler.postDelayed(layoutToolsRunnable, TOOLS_HIDE_DELAY);
    }

    private void hideLayoutTools() {
        if (layoutTools.getVisibility() == View.VISIBLE) {
            layoutTools.startAnimation(animFadeOut);
            layoutTools.setVisibility(View.GONE);
            isLayoutToolsShown = false;
        }
    }

    Runnable layoutToolsRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            hideLayoutTools();
        }
    };

    public void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Resets the bar to 0 so a new download does not start from the last load's percentage.
     */
    private void showLoader() {

        if (squareProgressBar != null) {
            squareProgressBar.setProgress(0);
        }

        ViewHelper.showView(layoutLoader, animFadeIn);
    }

    private void hideLoader() {
        ViewHelper.hideView(layoutLoader, animFadeOut);
    }

    /**
     * Records which button was pressed and then asks for storage write permission; on a grant the
     * large image is fetched again through GlideManager and handed to the stored action. A denial
     * does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_wallpaper:
                action = UserAction.WALLPAPER;
                break;
            case R.id.btn_download:
                action = UserAction.DOWNLOAD;
                break;
            case R.id.btn_share:
                action = UserAction.SHARE;
                break;
        }
        permissionRequest(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                if (photo != null) {
                    showLoader();

                    // Registers a fresh progress listener for pic_xl so the bar follows this
                    // second load.
                    updateProgress(photo.pic_xl);

                    GlideManager.loadBitmap(FullImageActivity.this, photo.pic_xl, new GlideManager.GlideListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onReady(Bitmap mBitmap) {
                            hideLoader();
                            performUserAction(mBitmap);
                        }

                        @Override
                        public void onError(Exception e) {
                            AlertDialog.show(FullImageActivity.this, "Error", "Getting an error. Please try again");
                            hideLoader();
                        }
                    });
                }
            }

            @Override
            public void onPermissionDenied(ArrayList<String> arrayList) {

            }
        });
    }

    /**
     * Runs the stored action with the freshly loaded bitmap and then saves the photo to history,
     * whichever action ran.
     */
    private void performUserAction(Bitmap bitmap) {
        switch (action) {
            case SHARE:
                UserActionHelper.shareImage(FullImageActivity.this, bitmap);
                break;
            case DOWNLOAD:
                UserActionHelper.downloadFromBitmap(FullImageActivity.this, bitmap);
                break;
            case WALLPAPER:
                openWallpaperActivity(bitmap);
                break;
        }

        HistoryPhoto.saveHistoryFromPhoto(photo);
    }

    public void openWallpaperActivity(Bitmap bitmap) {
        // The bitmap is turned into a Uri by the helper, and WallpaperActivity receives that Uri
        // as a string extra named "URI".
        Uri uri = UserActionHelper.generateImageUri(FullImageActivity.this, bitmap);
        Intent intent = new Intent(FullImageActivity.this, WallpaperActivity.class);
        intent.putExtra("URI", uri.toString());
        startActivity(intent);
    }


    //************* Permission ***********//
    private void permissionRequest(PermissionListener permissionListener) {
        BitPermission.with(this)
                .setPermissionListener(permissionListener)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .build()
                .request();
    }


    /**
     * Resets the bar and subscribes to ProgressManager for urlToLook, writing each reported
     * percent to the bar. Errors are ignored.
     */
    private void updateProgress(String urlToLook) {

        if (squareProgressBar != null) {
            squareProgressBar.setProgress(0);
        }

        ProgressManager.getInstance().addResponseListener(urlToLook, new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                if (squareProgressBar != null) {
                    squareProgressBar.setProgress(progressInfo.getPercent());
                }

            }

            @Override
            public void onError(long id, Exception e) {

            }

            // Called by the garbage collector when it reclaims this listener, at no set time; it
            // then sets the bar back to 0.
            @Override
            protected void finalize() throws Throwable {
                super.finalize();

                if (squareProgressBar != null) {
                    squareProgressBar.setProgress(0);
                }
            }
        });
    }
}
