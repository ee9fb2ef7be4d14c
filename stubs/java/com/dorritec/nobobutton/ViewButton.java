/*
 * Stand-in for the unpublished com.dorritec.nobobutton library (ViewButton): a clickable layout
 * that holds other views and acts as one button.
 */
package com.dorritec.nobobutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ViewButton extends LinearLayout {

    public ViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }
}
