/*
 * Loads the image named by the "URI" extra through GlideManager.loadBitmap and keeps the decoded
 * bitmap in a field, and the button then hands that bitmap to WallpaperManager. That field is the
 * only state the two paths share. Only the load's onReady callback fills it, so the button does
 * something only after a successful load.
 */
package com.garbelio.bagrnhd.activity;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorritec.andutils.android.utils.AlertDialog;
import com.garbelio.bagrnhd.R;
import com.garbelio.bagrnhd.helper.GlideManager;

import java.io.IOException;

/**
 * Shows the image whose URI string comes in the extra "URI", and sets it as the wallpaper when the
 * user confirms.
 */
public class WallpaperActivity extends AppCompatActivity {

    /**
     * Null until the load succeeds, and it stays null after a failed load.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);

        final ImageView imageView = findViewById(R.id.img_wallpaper);
        GlideManager.loadBitmap(this, getIntent().getStringExtra("URI"), new GlideManager.GlideListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onReady(Bitmap resource) {
                bitmap = resource;
                imageView.setImageBitmap(resource);
            }

            @Override
            public void onError(Exception e) {
                // Only a dialog is shown; the image view stays empty and the bitmap field stays
                // null.
                AlertDialog.show(WallpaperActivity.this, "Error", "Getting an error. Please try again");
            }
        });

        findViewById(R.id.btn_set_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setWallpaper();
            }
        });
    }

    /**
     * Does nothing until the image has loaded.
     */
    private void setWallpaper() {
        if (bitmap == null) {
            return;
        }
        try {
            // setBitmap replaces the system wallpaper with the bitmap at the size Glide decoded
            // it. An IOException goes to the dialog below, and in that case no toast shows.
            WallpaperManager.getInstance(this).setBitmap(bitmap);
            Toast.makeText(this, R.string.text_wallpaper_set, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            AlertDialog.show(this, "Error", "The wallpaper could not be set");
        }
    }
}
