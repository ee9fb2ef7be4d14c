/*
 * Saving and sharing both go through writeBitmap, which creates the folder if needed and writes
 * the bitmap as a JPEG named by the current time. downloadFromBitmap writes into a public folder
 * and asks the media scanner to index the file. generateImageUri writes into the cache and wraps
 * the file in a FileProvider URI, which shareImage sends out through a chooser.
 */
package com.garbelio.bagrnhd.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.dorritec.andutils.android.utils.AlertDialog;
import com.garbelio.bagrnhd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * What the option buttons do with a loaded image.
 */
public class UserActionHelper {

    /**
     * Saves the image as a JPEG in the app's folder under the shared Pictures folder and says where.
     */
    public static void downloadFromBitmap(Context context, Bitmap bitmap) {
        // The folder is named by the app_name string and sits inside the shared Pictures folder.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        try {
            File file = writeBitmap(bitmap, folder);
            // Asks the media scanner to add the file so that gallery apps can list it.
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
            Toast.makeText(context, context.getString(R.string.text_saved_to, file.getPath()), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            AlertDialog.show(context, "Error", "The image could not be saved");
        }
    }

    /**
     * Writes the image to the app's cache and returns a content URI that other apps may read.
     * Returns null if it cannot be written.
     */
    public static Uri generateImageUri(Context context, Bitmap bitmap) {
        try {
            File file = writeBitmap(bitmap, new File(context.getCacheDir(), "images"));
            // The authority is the package name plus ".fileprovider". FileProvider gives a URI
            // only for an authority and folder that are declared for it.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            return null;
        }
    }

    public static void shareImage(Context context, Bitmap bitmap) {
        Uri uri = generateImageUri(context, bitmap);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setDataAndType(uri, "image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the app chosen in the chooser read the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, "Share Image!"));
    }

    private static File writeBitmap(Bitmap bitmap, File folder) throws IOException {
        // mkdirs returns false on failure; that is turned into an IOException so both callers
        // handle every write problem in one catch.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        // The name is IMG_ followed by the milliseconds since the epoch, then .jpg.
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // JPEG at quality 95 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } finally {
            // The stream is closed even when compress throws.
            out.close();
        }
        return file;
    }
}
