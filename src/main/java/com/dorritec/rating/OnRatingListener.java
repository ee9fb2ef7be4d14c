/*
 * Callbacks a rating dialog invokes when shown, dismissed and when rating.
 */
package com.dorritec.rating;

public interface OnRatingListener {

    void onShowDialog();
    void onDismissDialog();
    void onRated();
}
