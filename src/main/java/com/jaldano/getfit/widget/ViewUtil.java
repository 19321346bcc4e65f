package com.jaldano.getfit.widget;

import android.graphics.Paint;

/**
 * Text measures for the charts.
 */
public class ViewUtil {

    private ViewUtil() {
    }

    public static float getStringWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    /**
     * Height of one line of text.
     */
    public static float getPaintRowHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this is a positive height.
        return fm.descent - fm.ascent;
    }

    /**
     * What to add to a line's centre to get the baseline that centres the text on it.
     */
    public static float getPaintPutRight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // An ascent of -22 and a descent of 6 give 8.
        return -(fm.ascent + fm.descent) / 2;
    }
}
