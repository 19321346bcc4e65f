/*
 * Keeps the ruler's place as a fractional step count from min, moves it by horizontal drags at one
 * step per spacing and snaps it to a whole step on release. Layout attributes fix the range and
 * step; onDraw lays out the ticks from position on each frame, and getCenterData turns the rounded
 * position back into a value.
 */
package com.jaldano.getfit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaldano.getfit.R;

/**
 * Horizontal ruler from rulerMin to rulerMax in rulerStep steps (layout attributes); dragging it
 * moves the scale under the centre mark, and the value there is shown above it with rulerUnit.
 */
public class RulerView extends View {

    private int min, max, step;
    private String unit;
    /**
     * Steps from min to the centre mark; fractional while dragging, whole once released.
     */
    private float position;
    private float lastX;
    private float spacing, density;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RulerView);
        min = a.getInt(R.styleable.RulerView_rulerMin, 0);
        max = a.getInt(R.styleable.RulerView_rulerMax, Integer.MAX_VALUE);
        // Kept at least 1, since step divides every conversion between values and positions.
        step = Math.max(1, a.getInt(R.styleable.RulerView_rulerStep, 1));
        unit = a.getString(R.styleable.RulerView_rulerUnit);
        a.recycle();
        density = getResources().getDisplayMetrics().density;
        spacing = 10 * density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Puts value, kept within the ruler's range, under the centre mark.
     */
    public void setData(int value) {
        // Clamps, then converts to steps: with min 0 and step 5, value 123 gives 24.6, rounded to
        // 25, which getCenterData reads back as 125.
        position = Math.round((float) (Math.min(max, Math.max(min, value)) - min) / step);
        invalidate();
    }

    public int getCenterData() {
        // Rounds, so the value shown jumps as a drag passes half a step.
        return min + Math.round(position) * step;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = event.getX();
                return true;
            // With density 2 the spacing is 20 px, so a 60 px drag moves three steps; integer
            // division caps the last step, so min 0, max 302 and step 5 end at step 60, value 300.
            case MotionEvent.ACTION_MOVE:
                // Dragging left brings larger values to the centre.
                position = Math.min((max - min) / step, Math.max(0, position + (lastX - event.getX()) / spacing));
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                position = Math.round(position);
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (90 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, h = getHeight();
        // half is the ticks from the centre to an edge, plus one; last is the highest step.
        int half = (int) (cx / spacing) + 1, last = (max - min) / step;
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(density);
        paint.setTextSize(11 * density);
        for (int i = Math.max(0, (int) position - half); i <= Math.min(last, (int) position + half); i++) {
            float x = cx + (i - position) * spacing;
            // Tests the value, not the index: with step 5, a long tick and a label fall on each
            // multiple of 50.
            boolean major = (min + i * step) % (10 * step) == 0;
            canvas.drawLine(x, h, x, h - (major ? h / 3 : h / 6), paint);
            if (major) canvas.drawText(String.valueOf(min + i * step), x, h - h / 3 - 4 * density, paint);
        }
        paint.setColor(Color.rgb(0xF0, 0x6A, 0x1A));
        paint.setStrokeWidth(3 * density);
        canvas.drawLine(cx, h, cx, h - h / 3, paint);
        paint.setTextSize(20 * density);
        // The current value goes at the top, with the unit after a space when one is set.
        canvas.drawText(getCenterData() + (unit == null ? "" : " " + unit), cx, 22 * density, paint);
    }
}
