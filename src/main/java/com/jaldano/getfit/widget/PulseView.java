/*
 * Custom view that charts one day of pulse readings: six grid lines labelled 260 down to 0, hour
 * marks 4 to 24 along the bottom, an optional title, and a polyline of the readings. onSizeChanged
 * stores the size and margins that every draw step uses, so nothing lines up before the first
 * layout. setPulseValue copies the readings into the internal list and calls postInvalidate, so it
 * may be called from any thread.
 */
package com.jaldano.getfit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示心率数据项的控件
 */
public class PulseView extends View {

    private static final int MAX_PULSE = 260;

    private static final int MIN_PULSE = 0;

    private static final int CELL_SIZE = 5;

    private static final int UNIT_LEN = 52;


    private Paint paint;

    private float xOffset;

    private float yOffset;

    private String title;

    private List<Integer> pulseValue;

    private float w;
    private float h;

    public PulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(20);
        pulseValue = new ArrayList<>();
    }

    /**
     * Returns the internal list itself, which setPulseValue clears and refills.
     */
    public List<Integer> getPulseValue() {
        return pulseValue;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public synchronized void setPulseValue(List<Integer> pulseValue) {
        this.pulseValue.clear();
        this.pulseValue.addAll(pulseValue);
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
        // The left and right margins are sized from the widest label, "260", plus 20 px; the top
        // and bottom margins are two text rows.
        xOffset = ViewUtil.getStringWidth(paint, String.valueOf(MAX_PULSE)) + 20;
        yOffset = ViewUtil.getPaintRowHeight(paint) * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画刻度线
        drawLine(canvas);

        // 画数值标注
        drawLabel(canvas);

        // 画时间
        drawTime(canvas);

        // 画数据项名称
        drawTitle(canvas);

        // 画折线
        drawPolyline(canvas);
    }

    private void drawTitle(Canvas canvas) {
        if (title == null)
            return;
        canvas.drawText(title,  xOffset, ViewUtil.getPaintRowHeight(paint) + ViewUtil.getPaintPutRight(paint), paint);
    }

    private void drawTime(Canvas canvas) {
        // 24小时，每4小时一个标注
        int count = 24/4;
        // Six equal cells span the plot width; each hour label is right-aligned to end at its cell
        // boundary.
        float cellW = (w - xOffset * 2) / count;
        // The labels go below the plot's bottom edge at h - yOffset.
        float y = h - yOffset + ViewUtil.getPaintRowHeight(paint) + ViewUtil.getPaintPutRight(paint);

        for (int i = 1; i <= count; i++) {
            String s = String.valueOf(4 * i);
            float sw = ViewUtil.getStringWidth(paint, s);
            float x = xOffset + (cellW * i) - sw;
            canvas.drawText(s, x, y, paint);
        }
    }

    private synchronized void drawPolyline(Canvas canvas) {
        if (pulseValue == null || pulseValue.size() <= 0)
            return;
        // 96 fifteen-minute slots per day give 95 gaps, so index 95 lands on the right margin.
        int count = (24 * 60) /15 - 1;
        float cellW = (w - xOffset * 2) / count;
        float cellH = h - yOffset * 2;

        float x = -1;
        float y = -1;
        int size = pulseValue.size();
        for (int i = 0; i < size; i++) {
            float x1 = xOffset + (cellW * i);
            // A reading of 0 maps to the plot bottom and 260 to its top; 130 lands at mid-height.
            float y1 = yOffset + (1 - (float)pulseValue.get(i) /MAX_PULSE) * cellH;

            // The first reading draws a zero-length line onto itself and seeds the previous point.
            if (x < 0 || y < 0) {
                x = x1;
                y = y1;
            }
            canvas.drawLine(x, y, x1, y1, paint);
            x = x1;
            y = y1;
        }

    }

    private void drawLine(Canvas canvas) {
        float cellH = (h - yOffset * 2) / (float) (MAX_PULSE/ UNIT_LEN);
        for (int i = 0; i <= (MAX_PULSE / UNIT_LEN); i++) {
           float y = yOffset + i * cellH;
            canvas.drawLine(xOffset, y, w - xOffset, y, paint);
        }
    }

    private void drawLabel(Canvas canvas) {
        float cellH = (h - yOffset * 2) / (float) (MAX_PULSE/ UNIT_LEN);
        for (int i = 0; i <= (MAX_PULSE / UNIT_LEN); i++) {
            String sd = String.valueOf(MAX_PULSE - (i * UNIT_LEN));
            float y = yOffset + i *cellH + ViewUtil.getPaintPutRight(paint);
            float sw = ViewUtil.getStringWidth(paint, sd);
            // Labels are centred within the left margin.
            float sx = (xOffset - sw) / 2;
            canvas.drawText(sd, sx, y, paint);
        }
    }
}
