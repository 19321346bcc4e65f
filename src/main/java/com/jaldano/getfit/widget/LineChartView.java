/*
 * Custom view that plots up to four integer series as polylines over a labelled Y axis. Each
 * setter appends to its own list, drops the oldest point once the list is over MaxDataSize, and
 * posts a redraw through the Handler. onMeasure sets the axis geometry and MaxDataSize, which both
 * the setters and onDraw rely on. The setters and onDraw are synchronized on the view, so
 * appending and drawing never overlap.
 */
package com.jaldano.getfit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.jaldano.getfit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图
 * */
public class LineChartView extends View{

    private int xPoint = 60;// 坐标系圆点x坐标

    private int xScale = 20;// 刻度值的x距离

    private int yPoint;// 坐标系圆点y坐标
    /**
     * Y轴长度（px）
     * */
    private int yLength;
    /**
     * X轴长度（px）
     * */
    private int xLength;
    /**
     * Y轴刻度
     * */
    private int yScale;
    private String[] yLabel;
    /**
     * Set only in onMeasure; it is 0 before then, so each list keeps just its latest value until
     * the view is measured.
     */
    private int MaxDataSize;

    /**
     * heartData:心跳数值
     * dPressureData、sPressureData:血压数值
     * oxygenData:血氧数值
     * */
    private List<Integer> heartData = new ArrayList<>();
    private List<Integer> dPressureData = new ArrayList<>();
    private List<Integer> sPressureData = new ArrayList<>();
    private List<Integer> oxygenData = new ArrayList<>();
    private String unit = "";
    private int color = Color.BLUE;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the view. The setters
     * may therefore run on another thread while invalidate still runs on that one.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what ==0) {
                LineChartView.this.invalidate();
            }
        }
    };

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public synchronized void setHeartValue(int value) {
        // Removing before adding caps a list at MaxDataSize + 1 points; the last is drawn at
        // xPoint + MaxDataSize * xScale, inside the X axis.
        if (heartData.size() > MaxDataSize) {
            heartData.remove(0);
        }
        heartData.add(value);
        mHandler.sendEmptyMessage(0);
    }

    public synchronized void setdPressureDataValue(int value) {
        if (dPressureData.size() > MaxDataSize) {
            dPressureData.remove(0);
        }
        dPressureData.add(value);
        mHandler.sendEmptyMessage(0);
    }

    public synchronized void setsPressureDataValue(int value) {
        if (sPressureData.size() > MaxDataSize) {
            sPressureData.remove(0);
        }
        sPressureData.add(value);
        mHandler.sendEmptyMessage(0);
    }

    public synchronized void setOxygenDataValue(int value) {
        if (oxygenData.size() > MaxDataSize) {
            oxygenData.remove(0);
        }
        oxygenData.add(value);
        mHandler.sendEmptyMessage(0);
    }

    public void setUnit(String unit){
        this.unit = unit;
    }

    public void setColor(int color) {
        this.color = color;
    }
    private int getViewSize(int defaultsize,int measureSpec){
        // UNSPECIFIED falls back to the 240 px default; AT_MOST is treated like EXACTLY and takes
        // the whole offered size.
        int viewSize=defaultsize;
        int mode=MeasureSpec.getMode(measureSpec);
        int size=MeasureSpec.getSize(measureSpec);
        switch(mode){
        case MeasureSpec.UNSPECIFIED:
            viewSize=defaultsize;
            break;
        case MeasureSpec.AT_MOST:
        case MeasureSpec.EXACTLY:
            viewSize=size;
            break;
        }
        return viewSize;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getViewSize(240,widthMeasureSpec);
        int height = getViewSize(240,heightMeasureSpec);
        // The X axis starts at xPoint, so its length leaves that offset and a 10 px margin.
        xLength = width-xPoint-10;
        // Leaves 20 px above and below the Y axis; with height 240, yLength is 200 and the origin
        // sits at y = 220.
        yLength = height-20*2;
        yPoint = yLength+20;
        // Twenty ticks along the Y axis; heights under 60 get the smallest scale, 1 px.
        yScale = Math.max(yLength/20, 1);
        // One label per tick plus one: height 240 gives yScale 10 and 21 labels. The max keeps a
        // view under 40 px high at a single label.
        yLabel = new String[Math.max(yLength/yScale, 0) + 1];
        // Example: width 240 gives xLength 170, MaxDataSize 8, so 9 points at 20 px spacing.
        MaxDataSize = xLength/xScale;

    }
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints are rebuilt on every draw; only axisPaint draws text.
        Paint axisPaint = new Paint();
        Paint paintLine_1 = new Paint();
        Paint paintLine_2 = new Paint();
        Paint paintLine_3 = new Paint();
        Paint paintLine_4 = new Paint();
        axisPaint.setStyle(Style.STROKE);

        paintLine_1.setStyle(Style.STROKE);
        paintLine_2.setStyle(Style.STROKE);
        paintLine_3.setStyle(Style.STROKE);
        paintLine_4.setStyle(Style.STROKE);

        axisPaint.setAntiAlias(true);
        paintLine_1.setAntiAlias(true);
        paintLine_2.setAntiAlias(true);
        paintLine_3.setAntiAlias(true);
        paintLine_4.setAntiAlias(true);

        axisPaint.setTextSize(16);
        paintLine_1.setStrokeWidth(3);
        paintLine_2.setStrokeWidth(3);
        paintLine_3.setStrokeWidth(3);
        paintLine_4.setStrokeWidth(3);

        axisPaint.setColor(Color.WHITE);
        paintLine_1.setColor(getResources().getColor(R.color.heart));
        paintLine_2.setColor(getResources().getColor(R.color.dPressure));
        paintLine_3.setColor(getResources().getColor(R.color.sPressure));
        paintLine_4.setColor(getResources().getColor(R.color.oxygen));

        for (int index = 0; index < yLabel.length; index++) {
            // Each tick stands for 10 units, with the unit text from setUnit appended.
            yLabel[index] = (index * 10) + unit;
        }
        // 画Y轴及箭头
        canvas.drawLine(xPoint, yPoint - yLength, xPoint, yPoint, axisPaint);
        // The two short strokes from the top end, 3 px to each side and 6 px down, form the
        // arrowhead.
        canvas.drawLine(xPoint, yPoint - yLength, xPoint - 3, yPoint
                - yLength + 6, axisPaint);
        canvas.drawLine(xPoint, yPoint - yLength, xPoint + 3, yPoint
                - yLength + 6, axisPaint);
        // 画Y轴刻度
        for (int index = 0; index * yScale < yLength; index++) {
            // Ticks stop below the axis top: with yLength 200 and yScale 10 that is indices 0 to
            // 19, each labelled 50 px left of the axis.
            canvas.drawLine(xPoint, yPoint - yScale * index, xPoint + 5, yPoint
                    - yScale * index, axisPaint);
            canvas.drawText(yLabel[index], xPoint - 50, yPoint - yScale * index,
                    axisPaint);//Y轴标注
        }

        // 画X轴
            canvas.drawLine(xPoint, yPoint, xPoint + xLength,
                    yPoint, axisPaint);



        // 画数据折线
        if (heartData.size() > 1) {
            // Point i sits at xPoint + i * xScale, with the oldest point on the axis. Its height
            // is value * yScale / 10 in integer math, so a value of 10 rises one tick. With yScale
            // 10, a reading of 72 is drawn at y = 220 - 72 = 148.
            for (int index = 1; index < heartData.size(); index++) {
                canvas.drawLine(xPoint + (index - 1) * xScale, yPoint
                                - heartData.get(index - 1) * yScale/10,
                        xPoint + xScale * index, yPoint
                                - heartData.get(index) * yScale/10, paintLine_1);

            }
        }
        // The other three series use the same mapping, each in its own resource colour.
        if (dPressureData.size() > 1) {
            for (int index = 1; index < dPressureData.size(); index++) {
                canvas.drawLine(xPoint + (index - 1) * xScale, yPoint
                                - dPressureData.get(index - 1) * yScale/10,
                        xPoint + xScale * index, yPoint
                                - dPressureData.get(index) * yScale/10, paintLine_2);

            }
        }
        if (sPressureData.size() > 1) {
            for (int index = 1; index < sPressureData.size(); index++) {
                canvas.drawLine(xPoint + (index - 1) * xScale, yPoint
                                - sPressureData.get(index - 1) * yScale/10,
                        xPoint + xScale * index, yPoint
                                - sPressureData.get(index) * yScale/10, paintLine_3);
            }
        }
        if (oxygenData.size() > 1) {
            for (int index = 1; index < oxygenData.size(); index++) {
                canvas.drawLine(xPoint + (index - 1) * xScale, yPoint
                                - oxygenData.get(index - 1) * yScale/10,
                        xPoint + xScale * index, yPoint
                                - oxygenData.get(index) * yScale/10, paintLine_4);
            }
        }

    }
}
