/*
 * Draws a ring behind its children. The ring's stroke is 8 dp, centred in the view and inset by
 * half the stroke. Its paint and bounds are protected fields, so a subclass such as
 * CircleProgressLayout can draw on the same circle.
 */
package org.zenvero.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws a ring behind its children, inside its smaller side.
 */
public class CircleLayout extends FrameLayout {

    protected final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF ringRect = new RectF();

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A ViewGroup skips onDraw by default; without this the ring would never appear.
        setWillNotDraw(false);
        ringPaint.setStyle(Paint.Style.STROKE);
        // Converts 8 dp to pixels; at density 2 the stroke is 16 px.
        ringPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(0xFFD0D8E0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Children are drawn after onDraw, so the ring lies behind them.
        super.onDraw(canvas);
        // A stroke is centred on its path, so the radius is reduced by half the width to keep it
        // inside the view. For a 200 x 300 view with a 16 px stroke: half 8, radius 92.
        float half = ringPaint.getStrokeWidth() / 2;
        float radius = Math.min(getWidth(), getHeight()) / 2f - half;
        ringRect.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        canvas.drawOval(ringRect, ringPaint);
    }
}
