/*
 * Keeps a fractional position in centimetres, moved by vertical drags at one line per spacing and
 * clamped to Const's bounds, and draws the lines around it on each frame. Every change goes
 * through changed(), which reports the rounded line only when it differs from the last one
 * reported, so the listener hears once each time a drag reaches a new centimetre. Release snaps
 * position to the nearest line.
 */
package com.jaldano.getfit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaldano.getfit.model.Const;

/**
 * Vertical height ruler, one line a centimetre (line index = centimetres, within Const's height
 * bounds), larger values upwards; dragging moves the scale under the centre mark and reports
 * each new line.
 */
public class HeightView extends View {

    private float position = Const.MIN_HEIGHT_CM;
    /**
     * -1 until changed() first records a line.
     */
    private int currentLineIndex = -1;
    private float lastY;
    private float spacing, density;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemChangedListener onItemChangedListener;

    public interface OnItemChangedListener {
        void onItemChanged(int index, int value);
    }

    public HeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        spacing = 8 * density;
        paint.setTextAlign(Paint.Align.RIGHT);
    }

    public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener) {
        this.onItemChangedListener = onItemChangedListener;
    }

    public int getCurrentLineIndex() {
        // Rounds, so the reported line changes as a drag passes halfway; 170.5 reads as 171.
        return Math.round(position);
    }

    public void setCurrentLineIndex(int index) {
        // Clamps, then reports through changed(), so a value set from code also reaches the
        // listener when it moves the line.
        position = Math.min(Const.MAX_HEIGHT_CM, Math.max(Const.MIN_HEIGHT_CM, index));
        changed();
    }

    /**
     * Redraws, and tells the listener when the line under the mark is another one.
     */
    private void changed() {
        invalidate();
        int index = getCurrentLineIndex();
        if (index != currentLineIndex) {
            currentLineIndex = index;
            // Both arguments are the centimetre value, since index and value are the same on this
            // scale.
            if (onItemChangedListener != null) onItemChangedListener.onItemChanged(index, index);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                return true;
            // With density 2 the spacing is 16 px, so a 48 px drag moves three centimetres.
            case MotionEvent.ACTION_MOVE:
                // Dragging down brings larger values to the centre.
                position = Math.min(Const.MAX_HEIGHT_CM, Math.max(Const.MIN_HEIGHT_CM, position + (event.getY() - lastY) / spacing));
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                position = Math.round(position);
                break;
        }
        changed();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (120 * density), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), cy = getHeight() / 2f;
        // Lines from the centre to an edge, plus one: a 400 px view with 16 px spacing draws 13 on
        // each side, 157 to 183 around 170, cut at Const's bounds.
        int half = (int) (cy / spacing) + 1;
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(density);
        paint.setTextSize(12 * density);
        for (int i = Math.max(Const.MIN_HEIGHT_CM, (int) position - half); i <= Math.min(Const.MAX_HEIGHT_CM, (int) position + half); i++) {
            // Larger values sit higher, as y falls when i passes position.
            float y = cy - (i - position) * spacing;
            // Every tenth centimetre gets a line a third of the width long and a label
            // right-aligned to its left; the others get a sixth.
            boolean major = i % 10 == 0;
            canvas.drawLine(w, y, w - (major ? w / 3 : w / 6), y, paint);
            if (major) canvas.drawText(String.valueOf(i), w - w / 3 - 4 * density, y + 4 * density, paint);
        }
        paint.setColor(Color.rgb(0xF0, 0x6A, 0x1A));
        paint.setStrokeWidth(3 * density);
        canvas.drawLine(w - w / 3, cy, w, cy, paint);
    }
}
