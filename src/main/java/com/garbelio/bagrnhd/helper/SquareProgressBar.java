/*
 * Every setter stores a value and calls invalidate, and onDraw rebuilds the square path from the
 * current size and stroke width on each pass. The layers are drawn in order: the image stretched
 * over the whole view, then the faint outline, then the part of the path that stands for progress,
 * then the number. linePaint serves both lines, and its alpha is lowered only while the faint
 * outline is drawn.
 */
package com.garbelio.bagrnhd.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import ch.halcyon.squareprogressbar.utils.PercentStyle;

/**
 * Draws a progress of 0 to 100 as a square outline that grows clockwise from the top centre, with
 * an optional image inside, a faint full outline and the percent as text.
 */
public class SquareProgressBar extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A percent from 0 to 100; the drawn length is progress / 100 of the whole square.
     */
    private double progress;
    private boolean progressShown = true;
    private boolean outline;
    /**
     * While this is null no text is drawn. setPercentStyle also sets up textPaint's alignment,
     * size and colour from it.
     */
    private PercentStyle percentStyle;
    private Bitmap image;

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
    }

    /** The border width in dp. */
    public void setWidth(int width) {
        // Example: 4 dp on a screen of density 2.0 gives an 8 px stroke.
        linePaint.setStrokeWidth(width * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        invalidate();
    }

    public void showProgress(boolean show) {
        progressShown = show;
        invalidate();
    }

    /** A colour such as "#FFFFFF". */
    public void setColor(String color) {
        linePaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setPercentStyle(PercentStyle style) {
        percentStyle = style;
        textPaint.setTextAlign(style.getAlign());
        textPaint.setTextSize(style.getTextSize());
        textPaint.setColor(style.getTextColor());
        invalidate();
    }

    public void drawOutline(boolean outline) {
        this.outline = outline;
        invalidate();
    }

    public void setProgress(double progress) {
        this.progress = progress;
        invalidate();
    }

    public double getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path runs half a stroke width inside the edges so the whole line stays inside the
        // view; with an 8 px stroke the path lies 4 px in.
        float inset = linePaint.getStrokeWidth() / 2;
        float right = getWidth() - inset, bottom = getHeight() - inset;
        if (image != null) {
            canvas.drawBitmap(image, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        // Starting at the top centre and going right puts progress 0 at the top middle, and
        // progress then grows clockwise. Example: in a 100 px square with a 4 px stroke the path
        // is 48 + 96 + 96 + 96 + 48 = 384 px long, and progress 25 covers 96 px, ending halfway
        // down the right side.
        Path square = new Path();
        square.moveTo(getWidth() / 2f, inset);
        square.lineTo(right, inset);
        square.lineTo(right, bottom);
        square.lineTo(inset, bottom);
        square.lineTo(inset, inset);
        // close() adds the last half of the top edge, back to the start point.
        square.close();
        if (outline) {
            int color = linePaint.getColor();
            // setAlpha changes only the alpha of this paint's colour. The setColor after the draw
            // restores the full colour, alpha included, for the progress line.
            linePaint.setAlpha(60);
            canvas.drawPath(square, linePaint);
            linePaint.setColor(color);
        }
        if (progressShown) {
            PathMeasure measure = new PathMeasure(square, false);
            Path done = new Path();
            // getSegment copies the path from its start up to that length into done. The true
            // argument makes done begin with a moveTo at the start of the segment.
            measure.getSegment(0, (float) (measure.getLength() * progress / 100), done, true);
            canvas.drawPath(done, linePaint);
        }
        if (percentStyle != null) {
            // The cast drops the fraction, so 99.9 shows as 99.
            String text = (int) progress + (percentStyle.isPercentSign() ? "%" : "");
            // ascent is negative and descent is positive, so subtracting their mean puts the
            // middle of the text, not its baseline, at the view's vertical centre.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, textPaint);
        }
    }
}
