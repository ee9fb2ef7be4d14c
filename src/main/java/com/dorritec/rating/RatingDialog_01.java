/*
 * Dialog fragment that asks the user to rate the app and cannot be cancelled by back press or
 * outside touch. Once its activity is created it notifies the listener and pushes the stored
 * rating date 1 to RATE_DAY_2 days ahead. It then wires three buttons: rate opens the store
 * through RateHelper and dismisses, while cancel and close only dismiss. Every dismissal reaches
 * the listener through onDismiss.
 */
package com.dorritec.rating;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dorritec.magicicon.IconButton;
import com.dorritec.nobobutton.NoboButton;

import java.util.Calendar;
import java.util.Random;

public class RatingDialog_01 extends DialogFragment {

    NoboButton btnRateNow, btnCancel;
    IconButton btnClose;
    private PrefRating prefRating;
    /**
     * Optional, but it must be set before onActivityCreated runs or onShowDialog is never
     * delivered.
     */
    private OnRatingListener ratingListener;

    public static RatingDialog_01 newInstance() {
        return new RatingDialog_01();
    }

    public RatingDialog_01() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Sits in onCreateView because the window feature must be requested before the dialog's
        // content view is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        View v = inflater.inflate(R.layout.dialog_rating_01, container, false);
        btnRateNow = v.findViewById(R.id.btn_dialog_rating);
        btnCancel = v.findViewById(R.id.btn_dialog_cancel);
        btnClose = v.findViewById(R.id.btn_close);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (ratingListener != null) {
            ratingListener.onShowDialog();
        }
        // The date is pushed forward each time the dialog appears, whichever button is pressed
        // afterwards.
        prefRating = new PrefRating(getActivity());
        updateRatingDate();
        btnRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener hears onRated before the store opens, even when RateHelper then
                // finds no store app.
                if (ratingListener != null) {
                    ratingListener.onRated();
                }
                RateHelper.rateApp(getContext());
                dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setOnRatingListener(@Nullable OnRatingListener listener) {
        this.ratingListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (ratingListener != null) {
            ratingListener.onDismissDialog();
        }
    }

    private void updateRatingDate() {
        // nextInt(5) yields 0 to 4, so with RATE_DAY_2 = 5 the date moves 1 to 5 days ahead; a
        // draw of 2 adds 3 days.
        int day = new Random().nextInt(RateHelper.RATE_DAY_2) + 1;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, day);
        prefRating.setRatingDate(calendar.getTimeInMillis());
    }
}
