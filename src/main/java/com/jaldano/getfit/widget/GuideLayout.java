/*
 * Frame layout that watches touches passing to its children and reports a fast horizontal fling
 * through OnGuideListener. A VelocityTracker is obtained on down and fed on move. On any other
 * action it computes the velocity, fires the listener and is recycled. Whether to intercept is
 * left to the superclass result.
 */
package com.jaldano.getfit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.FrameLayout;

public class GuideLayout extends FrameLayout {

    private OnGuideListener onGuideListener;

    private VelocityTracker velocityTracker;

    /**
     * Units for computeCurrentVelocity: pixels per 500 ms.
     */
    public static final int VELOCITY = 500;


    public GuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                break;
            // Covers up, cancel and every other action, so a tracker lives only from a down to the
            // end of that gesture.
            default:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(VELOCITY);
                    triggerEvent(velocityTracker.getXVelocity());
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void triggerEvent(float velocityX) {
        // In 500 ms units, 1000 equals 2000 px per second; slower swipes are ignored.
        if (onGuideListener == null  || Math.abs(velocityX) < 1000)
            return;

        // Positive X velocity, a finger moving right, maps to onGuideLeft.
        if (velocityX > 0) {
            onGuideListener.onGuideLeft();
        } else {
            onGuideListener.onGuideRight();
        }
    }

    public OnGuideListener getOnGuideListener() {
        return onGuideListener;
    }

    public void setOnGuideListener(OnGuideListener onGuideListener) {
        this.onGuideListener = onGuideListener;
    }

    public interface OnGuideListener {
        void onGuideLeft();

        void onGuideRight();
    }

}
