/*
 * Stand-in for the unpublished com.dorritec.magicicon library (IconView): a text view that shows
 * one icon glyph. The glyphs the app uses are drawn by the system fonts.
 */
package com.dorritec.magicicon;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class IconView extends TextView {

    public IconView(Context context) {
        this(context, null);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** The size of the glyph in pixels. */
    public void setFontSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setFontText(String text) {
        setText(text);
    }

    /** Takes the library's font code; every code falls back to the system font here. */
    public void setTypeface(int fontCode) {
        setTypeface(Typeface.DEFAULT);
    }
}
