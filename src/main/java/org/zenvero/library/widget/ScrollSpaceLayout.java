/*
 * Horizontal pager in which the last child is a side panel hideWidth pixels wide and every other
 * child is a page laid out in a row. One offset, startPoint, drives everything: 0 shows the whole
 * panel, -hideWidth hides it and shows page 1, and each further page width to the left shows the
 * next page. Touches pass from onInterceptTouchEvent to onTouchEvent and then to fingerDown,
 * fingerMove and fingerUp, which drag startPoint within bounds from scrollInterval and, on
 * release, fling or snap through startScroll. A Scroller then animates startPoint in
 * computeScroll, onLayout reapplies it on each pass, and listeners get the offset on each change
 * and the new page index once a scroll settles.
 */
package org.zenvero.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class ScrollSpaceLayout extends ViewGroup {
    /**
     * Fling threshold in pixels per second, matching the 1000 ms unit in velocityResult; a release
     * faster than this in either direction flings instead of snapping.
     */
    static final int VELOCITY = 2000;
    /**
     * Obtained on ACTION_DOWN (here or in onInterceptTouchEvent), fed every move and recycled on
     * release, so it is null between gestures.
     */
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    private int touchSlop;
    /**
     * scroll scale between item,default 1.0f.{@link #getScrollScale()}
     * {@link #setScrollScale(float)}
     */
    private float scrollScale = 1.0f;

    /**
     * set hide panel width.{@link #getHideWidth()}{@link #setHideWidth(int)}
     */
    private int hideWidth = 400;
    /**
     * left edge of the hide panel, reported to {@link OnScrollSpaceListener}
     */
    private int startPoint = -hideWidth;
    /**
     * current page index
     */
    private int pageIndex = 1;
    /**
     * previous scroll pointX
     */
    private int prevX = 0;
    /**
     * need notify item change
     */
    private boolean notifyChange = false;
    /**
     * record scroll index
     */
    private int recordIndex = 1;
    /**
     * whether the user is dragging
     */
    private boolean beingDragged = false;
    /**
     * index of the page the current drag heads to
     */
    private int readyNext = -1;
    /**
     * the direction scroller, default left
     */
    private boolean judgeDirection = true;
    /**
     * use judge direction
     */
    private boolean judgeReadNext = true;

    /**
     * Lower and upper bound for startPoint during the current drag or fling, taken from
     * scrollInterval; it is computed once per gesture and cleared in computeScroll after the
     * scroll settles, so one gesture moves at most one page.
     */
    private int[] scrollEdge = null;

    private OnChangePanelListener onChangePanelListener;
    private OnScrollSpaceListener onScrollSpaceListener;

    public interface OnScrollSpaceListener {
        void onScrollSpace(int scrollX);
    }

    public interface OnChangePanelListener {
        void onChangePanel(int pageIndex);
    }

    public ScrollSpaceLayout(Context context) {
        super(context);
        init(context);
    }

    public ScrollSpaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context, new LinearInterpolator());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void velocityStart(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(event);
        }
    }

    private void velocityRunning(MotionEvent event) {
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }
    }

    /**
     * Returns the horizontal velocity in pixels per second, positive when the finger moves right,
     * or 0 when no tracker exists.
     */
    private int velocityResult(MotionEvent event) {
        int velocity = 0;
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
            velocityTracker.computeCurrentVelocity(1000);
            velocity = (int) velocityTracker.getXVelocity();
            velocityTracker.recycle();
            velocityTracker = null;
        }
        return velocity;
    }


    private void fingerDown(MotionEvent event) {
        velocityStart(event);
    }

    /**
     * A fast rightward release goes back a page and a fast leftward one goes forward; otherwise
     * the snap depends on whether startPoint lies in the panel range [-hideWidth, 0].
     */
    private void fingerUp(MotionEvent event) {
        beingDragged = false;
        notifyChange = true;
        judgeReadNext = true;
        int velocity = velocityResult(event);
        if (velocity > VELOCITY) {
            flingRight();
        } else if (velocity < -VELOCITY) {
            flingLeft();
        } else if (startPoint >= -hideWidth && startPoint <= 0) {
            scrollLastPanel();
        } else {
            scrollPanel();
        }
    }

    private void fingerMove(MotionEvent event) {
        int fx = (int) event.getX();
        // A finger moving right makes len negative, which raises startPoint and pulls the content
        // toward the panel.
        int len = prevX - fx;
        judgeNextLayer(prevX, fx);
        if (scrollEdge == null) {
            scrollEdge = scrollInterval(readyNext, judgeDirection);
        }
        startPoint = startPoint - len;
        if (startPoint <= scrollEdge[0]) {
            startPoint = scrollEdge[0];
        }
        if (startPoint >= scrollEdge[1]) {
            startPoint = scrollEdge[1];
        }
        velocityRunning(event);
        notifyScroll();
    }

    /**
     * Maps a settled offset to a page: 0 is the panel, -hideWidth is page 1, and beyond that it
     * counts whole widths past -hideWidth, plus one. Example: hideWidth 400, width 1000, x -2400
     * gives |(-2000)/1000| + 1 = 3.
     */
    private void configPageIndex(int x) {
        if (x == 0) {
            pageIndex = 0;
        } else if (x == -hideWidth) {
            pageIndex = 1;
        } else {
            pageIndex = Math.abs((hideWidth + x) / getWidth()) + 1;
        }
    }

    private void notifyScroll() {
        if (onScrollSpaceListener != null) {
            // Reports hideWidth when the panel is fully shown, 0 when it is just hidden, and
            // negative values while pages scroll.
            onScrollSpaceListener.onScrollSpace(startPoint + hideWidth);
        }
    }

    private void notifyChange() {
        // Skipped when the page matches recordIndex, the index saved by startScroll; the posted
        // callback reads pageIndex when it runs 100 ms later.
        if (onChangePanelListener != null && recordIndex != pageIndex) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onChangePanelListener.onChangePanel(pageIndex);
                }
            }, 100);
        }
    }

    /**
     * judge swipe next layer
     */
    private void judgeNextLayer(int startX, int judgeX) {
        // Runs once per gesture, because the flag is cleared below and reset only in fingerUp, so
        // the first move fixes the target: a finger moving left targets pageIndex + 1 and one
        // moving right targets pageIndex - 1.
        if (judgeReadNext) {
            if (startX > judgeX) {
                judgeDirection = true;
                readyNext = pageIndex + 1;
            } else {
                judgeDirection = false;
                readyNext = pageIndex - 1;
            }

            // From the panel (page 0) the only target is page 1; past the last content page the
            // target turns back to getChildCount() - 2.
            if (readyNext < 0) {
                judgeDirection = true;
                readyNext = 1;
            }

            if (readyNext > getChildCount() - 1) {
                judgeDirection = false;
                readyNext = getChildCount() - 2;
            }

            judgeReadNext = false;
        }
    }

    /**
     * Without a drag's scrollEdge, uses the interval between pages pageIndex - 1 and pageIndex and
     * scrolls up to its upper end; when already there, a zero-length scroll still runs so the
     * settle callbacks fire.
     */
    private void flingRight() {
        if (scrollEdge == null) {
            scrollEdge = scrollInterval(pageIndex - 1, false);
        }
        int scrollLength = 0;
        if (startPoint >= scrollEdge[1]) {
            startPoint = scrollEdge[1];
        } else {
            scrollLength = Math.abs(scrollEdge[1] - startPoint);
        }
        startScroll(startPoint, scrollLength);
    }

    /**
     * Mirrors flingRight, scrolling down to the interval's lower end.
     */
    private void flingLeft() {
        if (scrollEdge == null) {
            // The last content page is getChildCount() - 1, so no page lies left of it.
            scrollEdge = scrollInterval(Math.min(pageIndex, getChildCount() - 2), false);
        }
        int scrollLength = 0;
        if (startPoint <= scrollEdge[0]) {
            startPoint = scrollEdge[0];
        } else {
            scrollLength = -Math.abs(scrollEdge[0] - startPoint);
        }
        startScroll(startPoint, scrollLength);
    }

    /**
     * Ignored while an animation runs. recordIndex keeps the old page and pageIndex is set to the
     * destination before animating, so that notifyChange can compare them once the scroll ends.
     */
    private void startScroll(int startPoint, int scrollLength) {
        if (scroller.isFinished()) {
            notifyChange = true;
            recordIndex = pageIndex;
            configPageIndex(this.startPoint + scrollLength);
            scroller.startScroll(startPoint, 0, scrollLength, 0);
            requestLayout();
            postInvalidate();
        }
    }

    /**
     * calculate suitable scroll length
     */
    public int scrollMaxLength() {
        // Offset at which the last content page is shown. Example: 4 children, width 1000,
        // hideWidth 400 gives -2*1000 - 400 = -2400.
        int childCount = getChildCount();
        return childCount == 0 ? -hideWidth : -1 * (childCount - 2) * getWidth() - hideWidth;
    }

    /**
     * get suitable scroll interval
     */
    public int[] scrollInterval(int calIndex, boolean direction) {
        // Returns [min, max] for startPoint, spanning two neighbouring page offsets, where page p
        // >= 1 sits at -hideWidth - width*(p - 1). Leftward, calIndex is the lower end and
        // calIndex - 1 the upper; rightward, calIndex is the upper end and calIndex + 1 the lower.
        // Small indices give the panel range [-hideWidth, 0].
        int[] array = new int[2];
        if (direction) {// left
            if (calIndex <= 1) {
                array[0] = -hideWidth;
                array[1] = 0;
            } else {
                array[0] = -hideWidth - getWidth() * (calIndex - 1);
                array[1] = -hideWidth - getWidth() * (calIndex - 2);
            }
        } else {// right
            if (calIndex <= 0) {
                array[0] = -hideWidth;
                array[1] = 0;
            } else {
                array[0] = -hideWidth - getWidth() * (calIndex);
                array[1] = -hideWidth - getWidth() * (calIndex - 1);
            }
        }
        return array;
    }

    /**
     * Snaps the panel to whichever state is nearer. Example with hideWidth 400: startPoint -250
     * scrolls by -150 to -400 (hidden); startPoint -150 scrolls by +150 to 0 (shown).
     */
    private void scrollLastPanel() {
        int scrollLength = 0;
        int judgeValue = -hideWidth / 2;
        if (startPoint <= judgeValue) {
            scrollLength = -hideWidth - startPoint;
        } else {
            scrollLength = Math.abs(startPoint);
        }
        startScroll(startPoint, scrollLength);
    }


    /**
     * Java's % keeps the dividend's sign, so curValue is the distance past the page boundary to
     * the right. Example with width 1000 and hideWidth 400: -1700 gives 300 and scrolls +300 to
     * -1400 (page 2); -2200 gives 800 and scrolls -200 to -2400 (page 3).
     */
    private void scrollPanel() {
        int scrollLength = 0;
        int judgeValue = getWidth() / 2;
        int curValue = Math.abs((startPoint + hideWidth) % getWidth());

        if (curValue <= judgeValue) {
            scrollLength = Math.abs(curValue);
        } else {
            scrollLength = -Math.abs(getWidth() - curValue);
        }
        startScroll(startPoint, scrollLength);
    }

    /**
     * open next layer
     */
    public void openNextLayer() {
        flingLeft();
    }

    /**
     * open previous layer
     */
    public void openPrevLayer() {
        flingRight();
    }

    /**
     * Works only when the panel is fully shown: it scrolls from 0 to -hideWidth - width, which is
     * page 2, passing over page 1.
     */
    public void openSkipNextLayer() {
        if (startPoint >= 0) {
            if (scroller.isFinished()) {
                int scrollLength = hideWidth + getWidth();
                startScroll(startPoint, -scrollLength);
            }
        }
    }

    public boolean isShowHidePanel() {
        // True while any part of the panel is on screen.
        return startPoint > -hideWidth;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While animating, startPoint follows the scroller and postInvalidate schedules the next
        // frame; after the end, notifyChange lets one pass clear scrollEdge, report the final
        // offset and fire the page callback.
        if (scroller.computeScrollOffset()) {
            startPoint = scroller.getCurrX();
            notifyScroll();
            requestLayout();
            postInvalidate();
        } else {
            if (notifyChange) {
                scrollEdge = null;
                notifyScroll();
                notifyChange();
                notifyChange = false;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While an animation runs, every event is intercepted, so children get no touches and
        // onTouchEvent drops them.
        boolean intercept = true;
        if (scroller.isFinished()) {
            final int action = ev.getAction();
            // Once dragging, moves are claimed without checking the slop again.
            if (action == MotionEvent.ACTION_MOVE && beingDragged) {
                return beingDragged;
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    prevX = (int) ev.getX();
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                        velocityTracker.addMovement(ev);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    final float x = ev.getX();
                    final float xDiff = Math.abs(x - prevX);
                    if (xDiff >= touchSlop) {
                        beingDragged = true;
                        // Resetting prevX at the slop crossing starts the drag here, so the
                        // content does not jump by the slop distance.
                        prevX = (int) ev.getX();
                    }
                    break;
                }
            }
            intercept = beingDragged;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scroller.isFinished()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    fingerDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    fingerMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    fingerUp(event);
                    break;
            }
            // Updated after every event so that fingerMove sees only the change since the last
            // event; returning true keeps the rest of the gesture coming here.
            prevX = (int) event.getX();
            requestLayout();
            postInvalidate();
        }
        return true;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int stepSize = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // GONE children are not laid out and do not advance stepSize; the last child, the
            // panel, is placed at startPoint with width hideWidth.
            if (child.getVisibility() != GONE) {// last controller panel
                if (i == count - 1) {
                    child.layout(startPoint, 0, startPoint + hideWidth, height);
                } else {
                    // While the panel is hidden, the row moves left with startPoint; while it is
                    // partly shown, the row is pushed right by the visible panel width times
                    // scrollScale. Example: hideWidth 400, startPoint -100 and scale 1 start the
                    // pages at x = 300.
                    if (startPoint <= -hideWidth) {
                        int floatHide = startPoint + hideWidth;
                        child.layout(
                                (floatHide + stepSize),
                                0,
                                (floatHide + stepSize + width),
                                height);
                    } else {
                        int floatSize = (int) Math.abs((hideWidth + startPoint) * scrollScale);
                        child.layout(
                                (floatSize + stepSize),
                                0,
                                (floatSize + stepSize + width),
                                height);
                    }
                    stepSize += width;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Each child, the panel included, gets this view's own specs; layout steps by measured
            // width while the snapping math steps by getWidth().
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }


    public float getScrollScale() {
        return scrollScale;
    }

    /**
     * Affects only how far the page row moves while the panel is partly visible.
     */
    public void setScrollScale(float scrollScale) {
        this.scrollScale = scrollScale;
    }


    public int getHideWidth() {
        return hideWidth;
    }

    public void setHideWidth(int hideWidth) {
        this.hideWidth = hideWidth;
        // Puts the view back at page 1 with the panel hidden, without animating or requesting a
        // layout.
        startPoint = -this.hideWidth;
    }

    public void setOnChangePanelListener(OnChangePanelListener onChangePanelListener) {
        this.onChangePanelListener = onChangePanelListener;
    }

    public void setOnScrollSpaceListener(OnScrollSpaceListener onScrollSpaceListener) {
        this.onScrollSpaceListener = onScrollSpaceListener;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
