/*
 * Custom view that draws a circular background bitmap, centres a cup bitmap on it and writes a
 * text line under the cup. setShowText replaces the text and asks for a redraw. Both bitmaps are
 * decoded once in init, and measuring and drawing take their sizes from them.
 */
package com.jaldano.getfit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jaldano.getfit.R;

public class DrinkWaterView extends View {

    private Paint paint;

    private Bitmap circleBack;

    private Bitmap cupImage;

    private String showText = "0(ML)";

    public DrinkWaterView(Context context) {
        super(context);
        init();
    }

    public DrinkWaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        circleBack = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_circle_bg);
        cupImage = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_cup_image);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        if (wMode == MeasureSpec.EXACTLY) {
            width = wSize;
        }else {
            // Without an exact size, the view takes the background bitmap's size.
            width = circleBack.getWidth();
        }

        int height;
        if (hMode == MeasureSpec.EXACTLY) {
            height = hSize;
        } else
            height = circleBack.getHeight();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(circleBack, 0, 0, paint);

        // Positions come from the bitmap sizes, not the measured view size, so drawing starts at
        // the top-left corner whatever size the view gets.
        int x1 = circleBack.getWidth() / 2 - cupImage.getWidth() / 2;
        int y1 = circleBack.getHeight() / 2 - cupImage.getHeight() / 2;

        canvas.drawBitmap(cupImage, x1, y1, paint);

        paint.setColor(Color.BLACK);
        paint.setTextSize(100);
        paint.getFontMetrics();
        float tl = paint.measureText(showText);
        int x2 = circleBack.getWidth() / 2 - (int)tl / 2;
        // The baseline sits half the cup's top margin below the cup. A 400 px circle with a 200 px
        // cup gives y1 = 100 and a baseline at 350.
        int y2 = cupImage.getHeight() + y1 + y1/2;

        canvas.drawText(showText, x2 , y2, paint);
    }

    public void setShowText(String text) {
        this.showText = text;
        invalidate();
    }
}
