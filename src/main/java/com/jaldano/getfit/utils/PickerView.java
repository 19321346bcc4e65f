/*
 * Keeps the drag distance in offset so the rows follow the finger; once it passes half a row, the
 * selection steps by one and a row is taken off offset, so the text stays under the finger.
 * Release zeroes offset and reports the selected string.
 */
package com.jaldano.getfit.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaldano.getfit.widget.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the selected one in the middle, its neighbours above and below; a drag
 * up or down moves the selection one item per row height and reports it on release.
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private List<String> data = new ArrayList<>();
    private int selected;
    private float lastY;
    private float offset;
    private onSelectListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Starts on the middle item, so 5 items give index 2 and 4 items also give 2; the list is
     * kept, not copied.
     */
    public void setData(List<String> data) {
        this.data = data;
        selected = data.size() / 2;
        invalidate();
    }

    public void setSelected(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    /**
     * A fifth of the height, so rows -2 to 2 fill the view; before layout it is 1, because a zero
     * row would let the move loops step to an end on any drag.
     */
    private float rowHeight() {
        return getHeight() > 0 ? getHeight() / 5f : 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centre = getHeight() / 2f + offset;
        for (int i = -2; i <= 2; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            // A 500 px view gives 60 px selected text and 40 px neighbours; ViewUtil's offset is
            // read after the size is set, since it takes this paint.
            paint.setTextSize(i == 0 ? row * 0.6f : row * 0.4f);
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(data.get(index), getWidth() / 2f, centre + i * row + ViewUtil.getPaintPutRight(paint), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example with a 100 px row: a 130 px drag down leaves offset 30 and the previous
                // item selected.
                offset += event.getY() - lastY;
                lastY = event.getY();
                // a full row dragged down shows the previous item, up the next one
                while (offset > rowHeight() / 2 && selected > 0) {
                    offset -= rowHeight();
                    selected--;
                }
                // At either end the loops stop, so offset keeps growing until release.
                while (offset < -rowHeight() / 2 && selected < data.size() - 1) {
                    offset += rowHeight();
                    selected++;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                // The size check covers an empty list.
                if (listener != null && selected < data.size()) {
                    listener.onSelect(data.get(selected));
                }
                break;
        }
        return true;
    }
}
