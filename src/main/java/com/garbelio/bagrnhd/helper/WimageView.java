/*
 * Overrides only the measuring step: the view takes the screen's height and a width in proportion
 * to the image.
 */
package com.garbelio.bagrnhd.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView as tall as the screen and as wide as its image's ratio makes it, so that a wide
 * image runs past the screen's edges and can be panned.
 */
public class WimageView extends ImageView {

    public WimageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // Without a drawable, or when the drawable reports no intrinsic size, the normal ImageView
        // measuring is used.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int height = getResources().getDisplayMetrics().heightPixels;
        // Multiplying before dividing keeps integer precision. Example: a 2000 by 1000 image on a
        // 1920 px tall screen measures 3840 by 1920. The measure specs the parent passes are not
        // used.
        setMeasuredDimension(height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight(), height);
    }
}
