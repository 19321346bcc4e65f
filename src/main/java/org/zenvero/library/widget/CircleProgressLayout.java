package org.zenvero.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A CircleLayout whose ring also shows a percentage as an arc from the top, clockwise.
 */
public class CircleProgressLayout extends CircleLayout {

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public CircleProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after CircleLayout's constructor, so ringPaint's width is already set when it is
        // copied.
        init();
    }

    private void init() {
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(ringPaint.getStrokeWidth());
        progressPaint.setColor(0xFF2E9BF0);
    }

    /**
     * Percent of the target; above 100 the ring is full.
     */
    public void setProgress(int progress) {
        // 150 becomes 100, and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // -90 puts the start at the top, and 25 sweeps 90 degrees. This needs ringRect, which
        // super.onDraw sets first.
        canvas.drawArc(ringRect, -90, progress * 360 / 100f, false, progressPaint);
    }
}
