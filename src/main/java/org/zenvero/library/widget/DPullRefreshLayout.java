/*
 * Implements pull-to-refresh by hiding the top pullHeight pixels of its content behind a negative
 * top padding and shrinking that padding as the user drags down. onInterceptTouchEvent decides
 * when a downward drag takes over from the children, onTouchEvent moves the padding and reports
 * progress to the OnPullListener, and pullRestore animates the header back out of view.
 * interceptY, where the current drag started, is shared by both touch methods.
 */
package org.zenvero.library.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import org.zenvero.library.R;

public class DPullRefreshLayout extends RelativeLayout {
    /**
     * Drag distance in raw pixels, not scaled by density, before the layout takes over the
     * gesture.
     */
    private static final int MIN_SCROLL = 80;
    private static final int DEF_HIDE_HEIGHT = 60;
    private static final int ANIM_DURATION = 200;
    private boolean isCanPull = true;
    private boolean isIntercept = false;
    private float interceptY = -1;
    private int pullHeight;
    private OnPullListener onPullListener;

    public interface OnPullListener {
        void onPullOut();

        void onTrigger();

        void onPull();
    }

    public DPullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Default header height is 60dp, e.g. 120 px at density 2, unless the pullHeight attribute
        // overrides it.
        int pullH = (int) (DEF_HIDE_HEIGHT * getResources().getDisplayMetrics().density);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DPullRefreshLayout);
        pullHeight = (int) typedArray.getDimension(R.styleable.DPullRefreshLayout_pullHeight, pullH);
        typedArray.recycle();
        // The initial hide is queued with post rather than applied in the constructor.
        post(new Runnable() {

            @Override
            public void run() {
                setPaddingTop(-pullHeight);
            }
        });
    }

    public void setCanPull(boolean isPull) {
        this.isCanPull = isPull;
    }

    public void setPullHeight(int pullHeight) {
        this.pullHeight = pullHeight;
        post(new Runnable() {
            @Override
            public void run() {
                setPaddingTop(-DPullRefreshLayout.this.pullHeight);
            }
        });
    }

    public void setPaddingTop(int paddingTop) {
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    public OnPullListener getOnPullListener() {
        return onPullListener;
    }

    public void setOnPullListener(OnPullListener onPullListener) {
        this.onPullListener = onPullListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isCanPull) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // While the header is fully shown every touch is taken from the children, and
            // interceptY keeps its old value.
            if (getPaddingTop() >= 0) {
                isIntercept = true;
            } else {
                interceptY = ev.getY();
                isIntercept = false;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Only a downward drag of at least MIN_SCROLL from the down point steals the gesture;
            // upward moves go to the children.
            if (ev.getY() - interceptY >= MIN_SCROLL) {
                isIntercept = true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            interceptY = 0;
            isIntercept = false;
            break;
        default:
            break;
        }
        return isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (!isCanPull) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // interceptY is above zero only when a drag began with the header hidden, so releasing
            // then either triggers a refresh or slides the header back.
            if (interceptY > 0) {
                int currentTop = getPaddingTop();
                if (currentTop >= 0) {
                    // Only pullRestore or setPullHeight hides the header again after this.
                    onTrigger();
                } else {
                    pullRestore();
                }
            }
            interceptY = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            if (getPaddingTop() < 0) {
                // Subtracting MIN_SCROLL keeps the header hidden at the moment of interception;
                // e.g. pullHeight 120 and start 100 give -50 with the finger at 250, and 100,
                // clamped to 0, at 400.
                int newTop = (int) (event.getY() - interceptY) - pullHeight - MIN_SCROLL;
                if (newTop < -pullHeight) {
                    newTop = -pullHeight;
                }
                if (newTop > 0) {
                    newTop = 0;
                }
                // Once padding reaches 0 later moves skip this block, so onPullOut fires once per
                // drag while onPull fires on every partial move.
                if (newTop >= 0) {
                    onPullOut();
                } else {
                    onPull();
                }
                setPaddingTop(newTop);
            }
            break;
        default:
            break;
        }
        return true;
    }

    public void pullRestore() {
        int currentTop = getPaddingTop();
        if (currentTop > -pullHeight) {
            // Animation time scales with the visible part of the header, e.g. pullHeight 120 at
            // padding -60 gives 100 ms instead of 200.
            float scale = ((float) (currentTop + pullHeight)) / pullHeight;
            int animTime = (int) (ANIM_DURATION * scale);
            // Animates through setPaddingTop by property name, so that method must stay public
            // under this name.
            ObjectAnimator.ofInt(this, "paddingTop", currentTop, -pullHeight).setDuration(animTime).start();
        }
    }

    private void onTrigger() {
        if (onPullListener != null) {
            onPullListener.onTrigger();
        }
    }

    private void onPull() {
        if (onPullListener != null) {
            onPullListener.onPull();
        }
    }

    private void onPullOut() {
        if (onPullListener != null) {
            onPullListener.onPullOut();
        }
    }
}
