/*
 * Stand-in for the unpublished com.dorritec.andutils library (AlertDialog): a plain message dialog
 * with an OK button.
 */
package com.dorritec.andutils.android.utils;

import android.content.Context;

public class AlertDialog {

    public static void show(Context context, String title, String message) {
        new android.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
