/*
 * Draws a sleep chart over a series of dates, with total sleep as a white polyline, deep sleep as
 * a red one, a dashed target line with a cup icon and a target label, date labels along the
 * bottom, and a legend. setData stores the title, dates, target and minute arrays and clears any
 * selection, and setUnitString supplies the hour and minute units and the legend words. A touch
 * down maps its x position to the nearest date column. onDraw then rings that total-sleep point
 * and shows a nine-patch popup giving total, deep and light sleep as hours and minutes. Every
 * value is divided by the target and capped at 1. Vertical layout is counted in text row heights:
 * the plot runs from 6 rows down to 2 rows above the bottom, and the target line sits at 6 rows.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaldano.getfit.R;

import java.util.Arrays;

/**
 * 睡眠图表
 * 点击可选择数据点，并弹框显示该点的睡眠数据
 * */
public class SleepRunChart extends View {

    private final String[] weekStr = new String[]{"Mon.", "Tues.", "Wed.", "Thur.", "Fir.", "Sat.", "Sun."};//周日期

    private float w;
    private float h;
    /**
     * Radius of each data dot; the selection ring is 2.5 times this, and the popup is lifted 4
     * times this above the point.
     */
    private float pointRadius = 6;
    /**
     * Horizontal margin: the first date column sits at xOffset and the last at width - xOffset.
     */
    private float xOffset = 40;
    /**
     * -1 means nothing is selected; set by selectPoint and reset by setData.
     */
    private int selectIndex = -1;

    // 画笔
    private Paint labelPaint;//线、文字标签

    private Paint selectPaint;//选中框笔风

    private NinePatchDrawable leftPop;
    private NinePatchDrawable rightPop;
    /**
     * The draw code chooses among the three popups by whether a centred popup would run past the
     * left or right edge.
     */
    private NinePatchDrawable centerPop;//选中弹出框图片

    private Paint dashPaint;
    private Paint tonePaint;//做对比的画笔，颜色有所区别
    private Paint hiddenPaint;
    private Path tempPath;

    // 传递进来
    private String title;
    private String[] dateStr;
    //单位：时、分
    private String unitHou;
    private String unitMin;
    //睡眠目标，单位分钟
    private int targetValue;
    //注释标签：睡觉、深、浅
    private String sumSleep, deepSlee, lighSlee;
    //睡觉数据，已转成分钟
    private int[] sleepDataInt;
    private int[] sleepDeepInt;
    private int[] sleepLighInt;

    private Bitmap targetCup;

    public SleepRunChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setData(SleepData sleepData) {
        if (sleepData == null)
            return;
        // Cleared because the new data may have fewer dates than the old selection index.
        selectIndex = -1;
        this.title = sleepData.title;
        this.dateStr = sleepData.dateStr;
        this.targetValue = sleepData.targetValue;
        this.sleepDataInt = sleepData.sleepDataInt;
        this.sleepDeepInt = sleepData.sleepDeepInt;
        this.sleepLighInt = sleepData.sleepLighInt;
        postInvalidate();
    }

    private void init() {
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setDither(true);

        tonePaint = new Paint(labelPaint);
        hiddenPaint = new Paint(labelPaint);

        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(24);

        // White at alpha 50 of 255, used for the faint grid.
        hiddenPaint.setColor(Color.argb(50, 255, 255, 255));

        dashPaint = new Paint(labelPaint);
        dashPaint.setStyle(Paint.Style.STROKE);

        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);

        dashPaint.setPathEffect(dashPathEffect);

        tonePaint.setColor(Color.RED);
        tonePaint.setStrokeWidth(2);
        tonePaint.setStyle(Paint.Style.FILL);
        tonePaint.setTextSize(24);

        // Inherits red and stroke width 2 from tonePaint, but uses STROKE so the selection is
        // drawn as a ring.
        selectPaint = new Paint(tonePaint);
        selectPaint.setStyle(Paint.Style.STROKE);

        tempPath = new Path();

        targetCup = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_cup);

        leftPop = (NinePatchDrawable) getResources().getDrawable(R.drawable.ic_popup_left);
        rightPop = (NinePatchDrawable) getResources().getDrawable(R.drawable.ic_popup_right);
        centerPop = (NinePatchDrawable) getResources().getDrawable(R.drawable.ic_popup);
    }

    public void setUnitString(String hour, String min, String sumSleep, String deepSlee, String lighSlee) {
        this.unitHou = hour;
        this.unitMin = min;
        this.sumSleep = sumSleep;
        this.deepSlee = deepSlee;
        this.lighSlee = lighSlee;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            selectPoint(event.getX());
        }
        // Returning true keeps the gesture coming to this view; only ACTION_DOWN changes the
        // selection.
        return true;
    }

    private void selectPoint(float x) {
        if (dateStr == null || dateStr.length <= 0) {
            return;
        }

        float contentW = getWidth() - xOffset * 2;

        // Column spacing; e.g. width 680 gives contentW 600, and 7 dates give 100.
        float dateMidd = contentW / (dateStr.length - 1);

        float prevEnd = 0f;
        // Boundaries sit halfway between columns. With columns at 40, 140 and so on, they fall at
        // 90, 190 and so on, so x = 150 fails at i = 0 and matches i = 1. A touch right of the
        // last boundary leaves the selection unchanged.
        float dateInOffset = xOffset + dateMidd / 2f;

        for (int i = 0; i < dateStr.length; i++) {
            float dateOffset = dateInOffset + dateMidd * i;
            if (x > prevEnd && x < dateOffset) {
                selectIndex = i;
                break;
            }
            prevEnd = dateOffset;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTitle(canvas);
        drawNoticeTitle(canvas);
        drawLines(canvas);
        drawDashLine(canvas);
        drawTarget(canvas);
        drawDate(canvas);
        drawSleepPoints(canvas);
        drawDeepPoints(canvas);
        drawSelectPoint(canvas);
    }

    private void drawSelectPoint(Canvas canvas) {
        if (selectIndex < 0 || dateStr == null || dateStr.length <= 0) {
            return;
        }

        float contentW = getWidth() - xOffset * 2;
        float dateMidd = contentW / Math.max(dateStr.length - 1, 1);

        float labelRowSize = ViewUtil.getPaintRowHeight(labelPaint) * 2f;
        float contentH = getHeight() - labelRowSize * 4f;
        // Uses the same scaling as drawSleepPoints, so the ring is centred on the total-sleep dot.
        float scale = (float) sleepDataInt[selectIndex] / targetValue;
        if (scale > 1f) {
            scale = 1f;
        }
        // Scale 1 puts the point at the plot top (labelRowSize * 3); scale 0 puts it at the plot
        // bottom.
        float lineY = labelRowSize * 3 + (1f - scale) * contentH;
        float pointX = xOffset + dateMidd * selectIndex;

        canvas.drawCircle(pointX, lineY, pointRadius * 2.5f, selectPaint);

        drawSelectText(canvas, dateMidd, pointX, lineY);
    }

    private void drawSelectText(Canvas canvas, float dateMidd, float x, float y) {
        int sum = sleepDataInt[selectIndex];
        int deep = sleepDeepInt[selectIndex];
        int lighs = sleepLighInt[selectIndex];
        // e.g. 450 minutes is formatted as 7 hours and 30 minutes.
        String sumText = sumSleep + ":" + calcHour(sum) + unitHou + calcMin(sum) + unitMin;
        String deepText = deepSlee + ":" + calcHour(deep) + unitHou + calcMin(deep) + unitMin;
        String lightText = lighSlee + ":" + calcHour(lighs) + unitHou + calcMin(lighs) + unitMin;

        float oneRowW = ViewUtil.getStringWidth(labelPaint, sumText);
        float oneRowH = ViewUtil.getPaintRowHeight(labelPaint);
        float oneRowR = ViewUtil.getPaintPutRight(labelPaint);

        x = x - oneRowW / 2f;// 水平居中
        y = y - pointRadius * 4f - oneRowH;// y轴点的中线

        Rect bound = new Rect();
        bound.left = (int) (x - 10);
        bound.right = (int) (x + oneRowW + 10);
        // The popup box is about three text rows tall and ends one row below the lifted text line.
        bound.top = (int) (y - oneRowH * 0.5 - oneRowH * 2 + oneRowR);
        bound.bottom = (int) (y + oneRowH);

        NinePatchDrawable popup;

        // The box is moved so that it starts at the point's x and extends rightward, with the text
        // 10 px inside.
        if (bound.left < 0) {//左溢出
            popup = leftPop;
            int boundW = bound.width();
            bound.left = (int) (xOffset + selectIndex * dateMidd);
            bound.right = bound.left + boundW;
            x = bound.left + 10;
        } else if (bound.right > getWidth()) {//右溢出
            popup = rightPop;
            int boundW = bound.width();
            // Because contentW = width - 2 * xOffset, this right edge equals the point's x, so the
            // box extends leftward from the point.
            bound.right = (int) (getWidth() - xOffset - (dateStr.length - selectIndex - 1) * dateMidd);
            bound.left = bound.right - boundW;
            x = bound.left + 10;
        } else {//居中显示
            popup = centerPop;
        }

        popup.setBounds(bound);
        popup.draw(canvas);

        Rect padding = new Rect();
        popup.getPadding(padding);

        // The three text rows are restacked from the final box top, since the box may have moved.
        y = bound.top + oneRowH - oneRowR;


        canvas.drawText(sumText, x, y, labelPaint);

        y = y + oneRowH - oneRowR;

        canvas.drawText(deepText, x, y, labelPaint);

        y = y + oneRowH - oneRowR;

        canvas.drawText(lightText, x, y, labelPaint);

    }

    private void drawDeepPoints(Canvas canvas) {

        if (dateStr == null || dateStr.length <= 0 || sleepDeepInt == null) {
            return;
        }

        float contentW = getWidth() - xOffset * 2;

        float dateMidd = contentW / Math.max(dateStr.length - 1, 1);

        float labelRowSize = ViewUtil.getPaintRowHeight(labelPaint) * 2f;

        float contentH = getHeight() - labelRowSize * 4f;

        // Zero means there is no previous point, so the first date draws only its dot. Later
        // points always have positive coordinates, so each following one is joined to the one
        // before.
        float lastX = 0, lastY = 0;

        for (int i = 0; i < dateStr.length; i++) {

            float dateOffset = xOffset + dateMidd * i;

            float scale = (float) sleepDeepInt[i] / targetValue;

            if (scale > 1f) {
                scale = 1f;
            }

            // Converts the value into a y position inside the plot, which starts 6 text rows down.
            float pointY = (1f - scale) * contentH;
            pointY = labelRowSize * 3 + pointY;

            if (lastX > 0 && lastY > 0) {

                canvas.drawLine(lastX, lastY, dateOffset, pointY, tonePaint);
            }

            canvas.drawCircle(dateOffset, pointY, pointRadius, tonePaint);

            lastX = dateOffset;
            lastY = pointY;

        }


    }

    private void drawSleepPoints(Canvas canvas) {

        if (dateStr == null || dateStr.length <= 0 || sleepDataInt == null) {
            return;
        }

        float contentW = getWidth() - xOffset * 2;

        float dateMidd = contentW / Math.max(dateStr.length - 1, 1);

        float labelRowSize = ViewUtil.getPaintRowHeight(labelPaint) * 2f;

        float contentH = getHeight() - labelRowSize * 4f;

        float lastX = 0, lastY = 0;

        for (int i = 0; i < dateStr.length; i++) {

            float dateOffset = xOffset + dateMidd * i;

            float scale = (float) sleepDataInt[i] / targetValue;

            if (scale > 1f) {
                scale = 1f;
            }

            float pointY = (1f - scale) * contentH;
            pointY = labelRowSize * 3 + pointY;

            if (lastX > 0 && lastY > 0) {

                canvas.drawLine(lastX, lastY, dateOffset, pointY, labelPaint);
            }

            canvas.drawCircle(dateOffset, pointY, pointRadius, labelPaint);

            lastX = dateOffset;
            lastY = pointY;

        }

    }

    private void drawDate(Canvas canvas) {

        if (dateStr == null || dateStr.length <= 0) {
            return;
        }

        float row = ViewUtil.getPaintRowHeight(labelPaint);
        float right = ViewUtil.getPaintPutRight(labelPaint);

        float contentW = getWidth() - xOffset * 2;
        float dateMidd = contentW / Math.max(dateStr.length - 1, 1);

        // Baseline inside the bottom text row.
        float y = getHeight() - (row * 0.5f + right);
        int limitSize = 1;

        if (dateStr.length > 12) {
            // With more than 12 dates, every fifth label is drawn. For 30 dates that is 0, 5, 10,
            // 15, 20, and then 29 replaces 25.
            limitSize = 5;
        }

        for (int i = 0; i < dateStr.length; i += limitSize) {

            float strW = ViewUtil.getStringWidth(labelPaint, dateStr[i]);

            // When the next step would reach or run past the end, the last label is drawn at the
            // final position, centred by its own width. Setting i there also ends the loop.
            if (i + limitSize >= dateStr.length) {
                i = dateStr.length - 1;
                strW = ViewUtil.getStringWidth(labelPaint, dateStr[i]);
            }

            float x = xOffset + dateMidd * i - strW / 2f;

            canvas.drawText(dateStr[i], x, y, labelPaint);
        }
    }

    private void drawTarget(Canvas canvas) {

        float row = ViewUtil.getPaintRowHeight(labelPaint);
        float right = ViewUtil.getPaintPutRight(labelPaint);

        // A square icon one row wide, centred at x = xOffset and y = 5 rows, just above the target
        // line at 6 rows.
        float len = row;

        float l = xOffset - len * 0.5f;
        float t = 5f * row - len * 0.5f;
        float r = l + len;
        float b = t + len;

        RectF rectF = new RectF(l, t, r, b);

        if (targetCup != null) {

            canvas.drawBitmap(targetCup, null, rectF, labelPaint);
        }

        float targetX = rectF.right + len / 3;
        float targetY = 5.5f * row - right;

        // e.g. a target of 480 minutes is shown as 8 hours and 0 minutes.
        canvas.drawText(calcHour(targetValue) + " " + unitHou + " " + calcMin(targetValue) + unitMin, targetX, targetY, labelPaint);
    }

    /**
     * int由分钟转小时（抹掉分钟）
     *
     * @param sumMinute 总分钟
     * @return 小时
     */
    private int calcHour(int sumMinute) {
        return sumMinute / 60;
    }

    /**
     * int抹掉小时，返回分钟
     *
     * @param sumMinute 总分钟
     * @return 分钟
     */
    private int calcMin(int sumMinute) {
        return sumMinute % 60;
    }

    private void drawDashLine(Canvas canvas) {

        // At 6 rows, the height where a value equal to the target is plotted; drawn by hand as 5
        // px dashes every 10 px.
        float row = ViewUtil.getPaintRowHeight(labelPaint) * 6;

        for (int i = 0; i < getWidth(); i += 10) {
            canvas.drawLine(i, row, i + 5, row, labelPaint);
        }
    }

    private void drawLines(Canvas canvas) {

        if (dateStr == null || dateStr.length <= 0) {
            return;
        }

        float contentW = getWidth() - xOffset * 2;

        float dateMidd = contentW / Math.max(dateStr.length - 1, 1);

        float top = ViewUtil.getPaintRowHeight(labelPaint) * 4;
        // Grid runs from 4 rows down to 2 rows above the bottom, the same bottom as the plot.
        float bottom = getHeight() - top / 2;

        canvas.drawLine(0, bottom, getWidth(), bottom, hiddenPaint);

        for (int i = 0; i < dateStr.length; i++) {

            float col = xOffset + dateMidd * i;
            canvas.drawLine(col, top, col, bottom, hiddenPaint);
        }
    }

    private void drawNoticeTitle(Canvas canvas) {

        // The legend is laid out right to left. Each entry puts its dot left of its text, and the
        // next entry starts from that dot.
        float right = w - xOffset / 2f;

        if (!TextUtils.isEmpty(sumSleep)) {

            float x = ViewUtil.getStringWidth(labelPaint, sumSleep);
            float row = ViewUtil.getPaintRowHeight(labelPaint);
            float put = ViewUtil.getPaintPutRight(labelPaint);

            x = right - x;
            float y = row * 3.5f - put;

            canvas.drawText(sumSleep, x, y, labelPaint);

            x = x - row / 3f;
            y = row * 3f;

            canvas.drawCircle(x, y, pointRadius, labelPaint);

            right = x;
        }

        if (!TextUtils.isEmpty(deepSlee)) {

            // Steps left from the previous dot by the width of the sumSleep text plus one row,
            // then draws 60 px further left.
            float x = ViewUtil.getStringWidth(labelPaint, sumSleep);
            float row = ViewUtil.getPaintRowHeight(labelPaint);
            float put = ViewUtil.getPaintPutRight(labelPaint);

            x = right - x - row;
            float y = row * 3.5f - put;

            canvas.drawText(deepSlee, x - 60, y, tonePaint);

            x = x - row / 3f;
            y = row * 3f;

            canvas.drawCircle(x - 60, y, pointRadius, tonePaint);

        }


    }

    private void drawTitle(Canvas canvas) {

        if (!TextUtils.isEmpty(title)) {

            float w = ViewUtil.getStringWidth(labelPaint, title);
            float h = ViewUtil.getPaintRowHeight(labelPaint);
            float b = ViewUtil.getPaintPutRight(labelPaint);

            // Centres the title across the view width, with the baseline at 1.5 rows less the
            // descent offset.
            w = (this.w - w) / 2f;
            h = h * 1.5f - b;

            canvas.drawText(title, w, h, labelPaint);

        }

    }

    /**
     * Input holder for setData; the minute arrays hold one entry per date in dateStr.
     */
    public class SleepData {
        public String title;
        public String[] dateStr;
        public int targetValue;
        public int[] sleepMin;
        public int[] sleepMax;
        public int[] sleepDataInt;
        public int[] sleepDeepInt;
        public int[] sleepLighInt;

        @Override
        public String toString() {
            return "SleepData{" +
                    "title='" + title + '\'' +
                    ", dateStr=" + Arrays.toString(dateStr) +
                    ", targetValue=" + targetValue +
                    ", sleepDataInt=" + Arrays.toString(sleepDataInt) +
                    ", sleepDeepInt=" + Arrays.toString(sleepDeepInt) +
                    ", sleepLighInt=" + Arrays.toString(sleepLighInt) +
                    '}';
        }
    }
}
