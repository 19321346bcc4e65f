/*
 * Draws a line chart of per-date sport values against a target, with a centered title, a cup icon
 * and target label, a dashed target line, vertical grid lines, date labels along the bottom and a
 * highlighted point inside a value bubble. Data comes in through setSportData or the single-field
 * setters and is kept in fields that each draw step reads in the order onDraw calls them. Each
 * column's x is xOffset plus an equal share of the width between the two margins. Each y scales
 * the value by targetValue, capped at the target. A press picks the column nearest its x, stores
 * it in selectIndex and redraws.
 */
package com.jaldano.getfit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaldano.getfit.R;

public class SportRunChart extends View {

    private Bitmap targetCup;
    private final String[] weekStr = {"Mon.", "Tues.", "Wed.", "Thur.", "Fir.", "Sat.", "Sun."};
    private Paint labelPaint, tonePaint, dashPaint, hiddenPaint, selectPaint;
    private Path tempPath;
    /**
     * Radius of each plotted point; the selection ring is drawn at 2.5 times this.
     */
    private float pointRadius = 6;
    /**
     * Horizontal margin at both ends: the first column sits at xOffset and the last at getWidth()
     * minus xOffset.
     */
    private float xOffset = 40;

    private int targetValue;
    private String title;
    private String unit;
    private int[] sportData;
    private String[] dateStr;
    /**
     * Index of the highlighted column, or -1 for none; it indexes both dateStr and sportData.
     */
    private int selectIndex = -1;
    private NinePatchDrawable leftPop, rightPop, centerPop;

    public SportRunChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setDither(true);

        // tonePaint and hiddenPaint are copied before the white color and text size are set, so
        // they take over only anti-aliasing and dithering.
        tonePaint = new Paint(labelPaint);
        hiddenPaint = new Paint(labelPaint);

        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(24);

        hiddenPaint.setColor(Color.argb(50, 255, 255, 255));

        tonePaint.setColor(Color.rgb(239, 85, 67));
        tonePaint.setStrokeWidth(2);
        tonePaint.setStyle(Paint.Style.FILL);

        selectPaint = new Paint(tonePaint);
        selectPaint.setStyle(Paint.Style.STROKE);

        dashPaint = new Paint(labelPaint);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));

        tempPath = new Path();

        targetCup = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_cup);

        // The three popup resources must be nine-patch images, since the casts throw otherwise.
        leftPop = (NinePatchDrawable) getResources().getDrawable(R.drawable.ic_popup_left);
        rightPop = (NinePatchDrawable) getResources().getDrawable(R.drawable.ic_popup_right);
        centerPop = (NinePatchDrawable) getResources().getDrawable(R.drawable.ic_popup);
    }

    /**
     * A null argument is ignored. postInvalidate schedules a redraw and may be called off the UI
     * thread; the single-field setters below only store values and leave the redraw to the caller.
     */
    public void setSportData(SportData data) {
        if (data != null) {
            this.selectIndex = data.selectIndex;
            this.targetValue = data.targetValue;
            this.title = data.title;
            this.unit = data.unit;
            this.dateStr = data.dateStr;
            this.sportData = data.sportData;
            postInvalidate();
        }
    }

    public void setTargetValue(int targetValue) {
        this.targetValue = targetValue;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setSportData(int[] sportData) {
        this.sportData = sportData;
    }

    public void setDateStr(String[] dateStr) {
        this.dateStr = dateStr;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press selects a point, but true is returned for every event, so the view keeps
        // receiving the rest of each gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            selectPoint(event.getX());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Steps run in painting order, so the selection ring and bubble come last and sit on top
        // of the line and labels.
        super.onDraw(canvas);
        drawTitle(canvas);
        drawLines(canvas);
        drawDashLine(canvas);
        drawTarget(canvas);
        drawPoints(canvas);
        drawDate(canvas);
        drawSelectPoint(canvas);
    }

    /**
     * 在左侧画目标图标和目标值
     *
     * @param canvas
     */
    private void drawTarget(Canvas canvas) {
        // The cup is a square one row height wide, centered on x = xOffset and y = 3 row heights.
        // The text baseline at 3.5 row heights keeps the label just above the dashed line at 4 row
        // heights.
        float h = ViewUtil.getPaintRowHeight(labelPaint);
        float d = ViewUtil.getPaintPutRight(labelPaint);
        float radius = h;
        float left = xOffset - radius * 0.5f;
        float top = 3 * h - radius * 0.5f;
        RectF rect = new RectF(left, top, left + radius, top + radius);

        if (targetCup != null) {
            canvas.drawBitmap(targetCup, null, rect, labelPaint);
        }

        float txtX = rect.right + radius / 3;
        float txtY = 3.5f * h - d;
        String targetString = targetValue + " " + unit;
        canvas.drawText(targetString, txtX, txtY, labelPaint);
    }

    /**
     * 根据点击的横坐标选中最近的点
     *
     * @param x
     */
    private void selectPoint(float x) {
        if (dateStr != null && dateStr.length > 0) {
            // Each column owns the span up to the midpoint between it and the next column.
            // Example: a view 480 wide gives width 400; with 5 dates xPiece is 100 and the bounds
            // are 90, 190, 290, 390, 490, so a tap at x = 250 selects index 2. A tap exactly on a
            // bound matches no range and leaves selectIndex unchanged.
            float width = getWidth() - xOffset * 2F;
            float xPiece = width / (dateStr.length - 1);
            float initSx = xOffset + xPiece / 2;
            float prevS = 0;

            for (int i = 0; i < dateStr.length; i++) {
                float maxW = initSx + xPiece * i;
                if (x > prevS && x < maxW) {
                    selectIndex = i;
                    break;
                }
                prevS = maxW;
            }
            invalidate();
        }
    }

    private void drawSelectPoint(Canvas canvas) {
        if (selectIndex >= 0) {
            if (dateStr != null && dateStr.length > 0) {
                float width = getWidth() - xOffset * 2F;
                float xPiece = width / Math.max(dateStr.length - 1, 1);
                // Same vertical layout as drawPoints, so the ring is centered on the plotted
                // point.
                float paddingTop = ViewUtil.getPaintRowHeight(labelPaint) * 2;
                float height = getHeight() - 3 * paddingTop;

                // sportData must hold at least selectIndex + 1 entries.
                float yRate = sportData[selectIndex] / (float) targetValue;
                if (yRate > 1f) yRate = 1;

                float y = (1 - yRate) * height + paddingTop * 2;
                float x = xOffset + xPiece * selectIndex;
                canvas.drawCircle(x, y, pointRadius * 2.5f, selectPaint);

                drawSelectText(canvas, x, y);
            }
        }
    }

    private void drawSelectText(Canvas canvas, final float centerX, final float centerY) {

        String selectValue = sportData[selectIndex] + unit;
        float w = ViewUtil.getStringWidth(labelPaint, selectValue);
        float h = ViewUtil.getPaintRowHeight(labelPaint);
        float d = ViewUtil.getPaintPutRight(labelPaint);

        float x = centerX - w / 2f;
        // The text starts four point radii plus one row above the point. The bubble box spans the
        // text width plus 10 px on each side, from half a row above y to one row below it.
        float y = centerY - pointRadius * 4 - h;

        NinePatchDrawable drawable;
        Rect bound = new Rect();
        bound.left = (int) (x - 10);
        bound.top = (int) (y - h * 0.5);
        bound.right = (int) (x + w + 10);
        bound.bottom = (int) (y + h);

        // 靠边了 需要显示具体对应图片
        // 左 右 边防水平位置
        if (bound.left < 0) {
            // When the box would cross the left edge, the left-pointing popup is used: the box
            // keeps its width but starts just right of xOffset, and the text start moves with it.
            drawable = leftPop;
            int width = bound.width();
            bound.left = (int) xOffset + 1;
            bound.right = bound.left + width;
            x = bound.left + 10;
        } else if (bound.right > getWidth()) {
            // Past the right edge, the right-pointing popup is used instead, and the box ends at
            // getWidth() minus xOffset.
            drawable = rightPop;
            int width = bound.width();
            bound.right = (int) (getWidth() - xOffset);
            bound.left = bound.right - width;
            x = bound.left + 10;
        } else {
            drawable = centerPop;
        }

        drawable.setBounds(bound);
        drawable.draw(canvas);
        Rect padding = new Rect();
        drawable.getPadding(padding);

        // The baseline is recomputed from the final box top, so the text stays inside the bubble
        // whichever branch moved it.
        y = bound.top + h - d;
        canvas.drawText(selectValue, x, y, labelPaint);
    }

    private void drawPoints(Canvas canvas) {

        if (dateStr != null && dateStr.length > 0) {
            float width = getWidth() - xOffset * 2F;
            // Math.max keeps a single date from dividing by zero; that one point then sits at
            // xOffset.
            float xPiece = width / Math.max(dateStr.length - 1, 1);
            float paddingTop = ViewUtil.getPaintRowHeight(labelPaint) * 2;
            float height = getHeight() - 3 * paddingTop;

            float px = 0, py = 0;
            for (int i = 0; i < dateStr.length; i++) {
                float x = xOffset + xPiece * i;
                // yRate is the share of the target, capped at 1 so values above the target plot on
                // the target line. Example: a 600 px view with a 30 px row height gives paddingTop
                // 60 and height 420, so 5000 against a 10000 target lands at y = 0.5 * 420 + 120 =
                // 330, and the full target lands at y = 120. sportData needs at least as many
                // entries as dateStr.
                float yRate = sportData[i] / (float) targetValue;
                if (yRate > 1f) yRate = 1;
                float y = (1 - yRate) * height + 2 * paddingTop;
                // px and py start at 0, so the first point draws no segment and each later point
                // joins the previous one.
                if ((px > 0) && (py > 0)) {
                    canvas.drawLine(px, py, x, y, tonePaint);
                }
                canvas.drawCircle(x, y, pointRadius, tonePaint);
                px = x;
                py = y;
            }
        }
    }

    private void drawDashLine(Canvas canvas) {
        // Dashes 5 px long repeat every 10 px across the full width at 4 row heights. That is the
        // y at which drawPoints plots a value equal to targetValue.
        float paddingTop = ViewUtil.getPaintRowHeight(labelPaint);

        for (int i = 0; i < getWidth(); i += 10) {
            canvas.drawLine(i, paddingTop * 4, i + 5, paddingTop * 4, labelPaint);
        }
    }

    private void drawLines(Canvas canvas) {
        if (dateStr != null && dateStr.length > 0) {
            float width = getWidth() - xOffset * 2F;
            float xPiece = width / Math.max(dateStr.length - 1, 1);
            // Vertical guides run from 2 row heights down to getHeight() minus 2 row heights, and
            // a horizontal base line spans the whole width at that lower y.
            float paddingTop = ViewUtil.getPaintRowHeight(labelPaint) * 2;
            float height = getHeight() - paddingTop;

            canvas.drawLine(0, height, getWidth(), height, hiddenPaint);
            for (int i = 0; i < dateStr.length; i++) {
                float x = xOffset + xPiece * i;
                canvas.drawLine(x, paddingTop, x, height, hiddenPaint);
            }
        }
    }

    // 超过12个时间时每隔5个显示一个
    private void drawDate(Canvas canvas) {
        if (dateStr != null && dateStr.length > 0) {
            float h = ViewUtil.getPaintRowHeight(labelPaint);
            float d = ViewUtil.getPaintPutRight(labelPaint);
            float width = getWidth() - xOffset * 2F;
            float xPiece = width / Math.max(dateStr.length - 1, 1);

            float x;
            float y = getHeight() - (0.5f * h + d);//基线
            // When the next step would reach or overrun the end, the index snaps to the final date
            // so the last label is always shown. Example: with 28 dates, labels go 0, 5, …, 20,
            // then 27.
            int indexStep = dateStr.length > 12 ? 5 : 1;

            // Each label is centered on its column by subtracting half its width. After the index
            // snaps to the last date, the next step passes the end and the loop stops.
            for (int i = 0; i < dateStr.length; i += indexStep) {
                float w = ViewUtil.getStringWidth(labelPaint, dateStr[i]);
                if ((i + indexStep) >= dateStr.length) {
                    i = dateStr.length - 1;
                    w = ViewUtil.getStringWidth(labelPaint, dateStr[i]);
                }
                x = xOffset + xPiece * i - w / 2f;
                canvas.drawText(dateStr[i], x, y, labelPaint);
            }
        }
    }

    private void drawTitle(Canvas canvas) {
        if (title != null && title.length() > 0) {
            float w = ViewUtil.getStringWidth(labelPaint, title);
            float h = ViewUtil.getPaintRowHeight(labelPaint);
            float d = ViewUtil.getPaintPutRight(labelPaint);

            // The title is centered horizontally, with its baseline in the first row band: 1.5 row
            // heights down, less the offset from getPaintPutRight.
            float x = (getWidth() - w) / 2f;
            float y = 1.5f * h - d;

            canvas.drawText(title, x, y, labelPaint);
        }
    }

    /**
     * Bundles every chart input for setSportData(SportData). As a non-static inner class, it needs
     * an enclosing SportRunChart instance to be created.
     */
    public class SportData{
        public int selectIndex;
        public int targetValue;
        public String title;
        public String unit;
        public String[] dateStr;
        public int[] sportData;
    }
}
