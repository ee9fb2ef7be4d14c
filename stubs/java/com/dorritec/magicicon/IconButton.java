/*
 * Stand-in for the unpublished com.dorritec.magicicon library (IconButton): a clickable IconView.
 */
package com.dorritec.magicicon;

import android.content.Context;
import android.util.AttributeSet;

public class IconButton extends IconView {

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }
}
