package com.jaldano.getfit.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Bar chart of one day's steps, one bar per quarter hour (96 values from SportDao.getDateSport),
 * scaled to the highest bar, with the title (steps/target) above and the hours below.
 */
public class SportBarChart extends View {

    private final String[] hourStr = {"0:00", "6:00", "12:00", "18:00", "24:00"};
    private Paint labelPaint, barPaint, linePaint;
    private List<Integer> datas;
    private String tittleString = "";
    /**
     * Share of each bar's height drawn, 0 to 1; startAnimSet runs it up from 0.
     */
    private float rate = 1f;

    public SportBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(24);

        barPaint = new Paint(labelPaint);
        barPaint.setColor(Color.rgb(239, 85, 67));
        barPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(labelPaint);
        linePaint.setColor(Color.argb(120, 255, 255, 255));
    }

    /**
     * Null or empty shows the axis and title alone.
     */
    public void setDatas(List<Integer> datas) {
        this.datas = datas;
        // postInvalidate, so the data may be set from any thread.
        postInvalidate();
    }

    public void setTittleString(String tittleString) {
        this.tittleString = tittleString;
        postInvalidate();
    }

    /**
     * Grows the bars from the baseline over 500 ms.
     */
    public void startAnimSet() {
        // Each run restarts the bars from 0, whatever rate holds now.
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(500);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rate = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        anim.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = ViewUtil.getPaintRowHeight(labelPaint);
        float d = ViewUtil.getPaintPutRight(labelPaint);
        float w = getWidth();
        // Title in the top row, hour labels in the bottom row, bars between them.
        canvas.drawText(tittleString, (w - ViewUtil.getStringWidth(labelPaint, tittleString)) / 2f,
                1.5f * h - d, labelPaint);
        float bottom = getHeight() - 2 * h;
        float top = 2 * h;
        canvas.drawLine(0, bottom, w, bottom, linePaint);
        for (int i = 0; i < hourStr.length; i++) {
            // The first label starts at 0 and the last ends at w. With w=400 and a 40 px label,
            // "12:00" lands at 180, centred on 200.
            float x = (w - ViewUtil.getStringWidth(labelPaint, hourStr[i])) * i / (hourStr.length - 1);
            canvas.drawText(hourStr[i], x, getHeight() - 0.5f * h - d, labelPaint);
        }

        if (datas == null || datas.isEmpty()) {
            return;
        }
        int max = 0;
        for (int value : datas) {
            max = Math.max(max, value);
        }
        // All-zero data draws no bars, and this keeps max out of the division below.
        if (max <= 0) {
            return;
        }
        // 96 values on 480 px give 5 px slots, so each bar is 3.5 px wide after a 15% gap on both
        // sides.
        float piece = w / datas.size();
        for (int i = 0; i < datas.size(); i++) {
            // A value of 250 against a max of 500, over a 200 px span at rate 0.5, gives a 50 px
            // bar.
            float barH = datas.get(i) / (float) max * (bottom - top) * rate;
            canvas.drawRect(piece * i + piece * 0.15f, bottom - barH, piece * (i + 1) - piece * 0.15f, bottom, barPaint);
        }
    }
}
