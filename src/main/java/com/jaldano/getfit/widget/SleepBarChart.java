package com.jaldano.getfit.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jaldano.getfit.model.SleepItem;
import com.jaldano.getfit.utils.SportUtil;

import java.util.List;

/**
 * One night's sleep as a row of blocks in time order, deep tall and dark, light middle, awake low
 * and orange, with the total above and the times of going to bed and waking below.
 */
public class SleepBarChart extends View {

    /**
     * Indexed by state: 0 deep, 1 light, 2 awake; stateHeight below uses the same order.
     */
    private final int[] stateColor = {Color.rgb(81, 45, 168), Color.rgb(149, 117, 205), Color.rgb(255, 167, 38)};
    private final float[] stateHeight = {1f, 0.66f, 0.33f};
    private Paint labelPaint, barPaint;
    private String info = "";
    private int startMinute, endMinute;
    private List<SleepItem> datas;
    /**
     * Share of each block's height drawn, 0 to 1; the open and close animations run it.
     */
    private float rate = 1f;

    public SleepBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(24);
        // Copies labelPaint's anti-aliasing and colour, then fills.
        barPaint = new Paint(labelPaint);
        barPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * start and end are minutes of the day (start may be the evening before end); null datas
     * shows the info alone.
     */
    public void setData(String info, int startMinute, int endMinute, List<SleepItem> datas) {
        this.info = info;
        this.startMinute = startMinute;
        this.endMinute = endMinute;
        this.datas = datas;
        // postInvalidate may be called off the UI thread.
        postInvalidate();
    }

    public void startOpenAnim(Animator.AnimatorListener listener) {
        startAnim(0f, 1f, listener);
    }

    public void startCloseAnim(Animator.AnimatorListener listener) {
        startAnim(1f, 0f, listener);
    }

    private void startAnim(float from, float to, Animator.AnimatorListener listener) {
        // Each call starts a new 500 ms animator that drives rate; the listener, if any, is told
        // when it ends.
        ValueAnimator anim = ValueAnimator.ofFloat(from, to);
        anim.setDuration(500);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rate = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (listener != null) {
            anim.addListener(listener);
        }
        anim.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = ViewUtil.getPaintRowHeight(labelPaint);
        float d = ViewUtil.getPaintPutRight(labelPaint);
        float w = getWidth();
        if (info != null) {
            canvas.drawText(info, (w - ViewUtil.getStringWidth(labelPaint, info)) / 2f, 1.5f * h - d, labelPaint);
        }
        // Without data only info is drawn, and no times.
        if (datas == null || datas.isEmpty()) {
            return;
        }
        // Two text rows are kept at the bottom for the times and two at the top for info: height
        // 300 and row 30 give bottom 240 and a deep block 180 tall, an awake one 59.4, at full
        // rate.
        float bottom = getHeight() - 2 * h;
        float full = bottom - 2 * h;
        // Every block has the same width, whatever time it spans.
        float piece = w / datas.size();
        for (int i = 0; i < datas.size(); i++) {
            int state = datas.get(i).state;
            // Any state outside 0..2 is drawn as awake, as SleepFragment counts it.
            if (state < 0 || state > 2) {
                state = 2;
            }
            barPaint.setColor(stateColor[state]);
            canvas.drawRect(piece * i, bottom - full * stateHeight[state] * rate, piece * (i + 1), bottom, barPaint);
        }
        String start = SportUtil.get().tranMinByDayToHouMin(startMinute);
        String end = SportUtil.get().tranMinByDayToHouMin(endMinute);
        float y = getHeight() - 0.5f * h - d;
        canvas.drawText(start, 0, y, labelPaint);
        // The waking time is right-aligned to the edge.
        canvas.drawText(end, w - ViewUtil.getStringWidth(labelPaint, end), y, labelPaint);
    }
}
