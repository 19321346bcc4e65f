/*
 * Draws a live pulse chart made of six horizontal grid lines labelled 260 down to 0, an optional
 * title, and a red polyline of the most recent samples, at most 96. setPulseValue appends one
 * sample and requests a redraw through postInvalidate, so it can be called off the UI thread. It
 * shares the synchronized lock with drawPolyline, so the list is not changed while the trace is
 * being drawn. onSizeChanged sets the size and margins that every draw step uses.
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
 * 实时心跳
 */
public class RTPulseView extends View {

    private Paint paint;
    private Paint rtPaint;
    private String title;

    /**
     * Cached view size, zero until onSizeChanged runs.
     */
    private float w;
    private float h;

    // 坐标 文字区域宽度
    private float xOffset;
    // 坐标  上 下 预留尺寸
    private float yOffset;

    /**
     * Samples ordered oldest first; getPulseValue hands out this same live list.
     */
    private List<Integer> pulseValue;

    public RTPulseView(Context context) {
        super(context);
        init();
    }

    public RTPulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public List<Integer> getPulseValue() {
        return pulseValue;
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(20);

        rtPaint = new Paint(paint);
        rtPaint.setColor(Color.RED);
        rtPaint.setStrokeWidth(5);

        pulseValue = new ArrayList<>();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public synchronized void setPulseValue(int pulse) {

        // 最多保留 96 个点
        if (pulseValue.size() > 95) {
            pulseValue.remove(0);
        }

        pulseValue.add(pulse);
        postInvalidate();
    }


    private static final int MAX_PULSE = 260;
    private static final int MIN_PULSE = 0;
    private static final int CELL_SIZE = 5;
    /**
     * 260 / 5 = 52, giving labels 260, 208, 156, 104, 52 and 0 from top to bottom.
     */
    private static final int UNIT_LEN = (MAX_PULSE - MIN_PULSE) / CELL_SIZE;


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.w = w;
        this.h = h;


        // Left margin fits the widest label ("260") plus 20 px; the grid reuses it as the right
        // margin.
        xOffset = 20 + ViewUtil.getStringWidth(paint, String.valueOf(MAX_PULSE));
        yOffset = ViewUtil.getPaintRowHeight(paint) * 2;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        drawLine(canvas);
        drawLabel(canvas);
        drawTitle(canvas);
        drawPolyline(canvas);

    }

    private void drawTitle(Canvas canvas) {

        if (title == null) {
            return;
        }

        float row = ViewUtil.getPaintRowHeight(paint);
        float right = ViewUtil.getPaintPutRight(paint);

        float y = (row + right);

        canvas.drawText(title, xOffset, y, paint);

    }

    private void drawLabel(Canvas canvas) {

        // Plot height split into five bands; e.g. h = 400 and yOffset = 40 give bands of 64.
        float cellH = (this.h - yOffset * 2) / CELL_SIZE;


        for (int i = 0; i <= CELL_SIZE; i++) {

            String pulse = String.valueOf(MAX_PULSE - i * UNIT_LEN);

            float row = yOffset + i * cellH;

            float right = ViewUtil.getPaintPutRight(paint);

            row += right;

            // Spare margin width after the label; halving it centres the label in the margin.
            float labelW = xOffset - ViewUtil.getStringWidth(paint, pulse);

            canvas.drawText(pulse, labelW / 2f, row, paint);

        }

    }

    private void drawLine(Canvas canvas) {

        float cellH = (this.h - yOffset * 2) / CELL_SIZE;


        for (int i = 0; i <= CELL_SIZE; i++) {

            float row = yOffset + i * cellH;

            canvas.drawLine(xOffset, row, w - xOffset, row, paint);
        }


    }


    private synchronized void drawPolyline(Canvas canvas) {

        if (pulseValue == null || pulseValue.size() <= 0) {
            return;
        }

        // Dividing by 95 puts index 0 at xOffset and index 95 at w - xOffset, so a full buffer
        // spans the grid.
        float itemWidth = (w - xOffset * 2) / 95f;
        float lineHeight = h - yOffset * 2;

        float srcX = -1, srcY = -1;
        float dstX = -1, dstY = -1;

        int size = pulseValue.size();

        for (int i = 0; i < size; i++) {

            // x
            dstX = xOffset + i * itemWidth;
            // y
            int pulse = pulseValue.get(i);
            // Scaled against MAX_PULSE only; e.g. 130 gives 0.5.
            float percent = (float) pulse / MAX_PULSE;

            dstY = percent * lineHeight;
            // Flips to canvas coordinates, where y grows downward: 130 with lineHeight 320 and
            // yOffset 40 gives 320 - 160 + 40 = 200.
            dstY = lineHeight - dstY + yOffset;


            // The -1 sentinel marks the first sample, which draws a zero-length segment at its own
            // point.
            if (srcX < 0 || srcY < 0) {
                srcX = dstX;
                srcY = dstY;
            }

            canvas.drawLine(srcX, srcY, dstX, dstY, rtPaint);


            srcX = dstX;
            srcY = dstY;
        }

    }

}
