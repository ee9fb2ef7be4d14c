/*
 * Stand-in for the unpublished com.dorritec.nobobutton library (NoboButton): a button drawn from a
 * normal colour, a pressed/focused colour, a border and a corner radius.
 */
package com.dorritec.nobobutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class NoboButton extends Button {

    private int normalColor = Color.parseColor("#3F51B5");
    private int focusColor = Color.parseColor("#1A237E");
    private int borderColor = Color.TRANSPARENT;
    private int borderWidth = 0;
    private int radius = 8;

    public NoboButton(Context context) {
        this(context, null);
    }

    public NoboButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setAllCaps(false);
        updateBackground();
    }

    @Override
    public void setBackgroundColor(int color) {
        normalColor = color;
        updateBackground();
    }

    public void setFocusColor(int color) {
        focusColor = color;
        updateBackground();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        updateBackground();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        updateBackground();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        updateBackground();
    }

    private void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, shape(focusColor));
        states.addState(new int[]{android.R.attr.state_focused}, shape(focusColor));
        states.addState(new int[]{}, shape(normalColor));
        setBackground(states);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(radius);
        shape.setStroke(borderWidth, borderColor);
        return shape;
    }
}
