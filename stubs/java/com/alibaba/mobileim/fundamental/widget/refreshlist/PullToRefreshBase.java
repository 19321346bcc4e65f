package com.alibaba.mobileim.fundamental.widget.refreshlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Alibaba mobile IM SDK's pull-to-refresh base (the SDK is not served): holds the
 * refreshable view; a pull down from its top past the threshold and released calls the listener,
 * and a label shows while pulling and refreshing until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	protected final T refreshableView;
	protected final TextView headerLabel;
	private OnRefreshListener onRefreshListener;
	private String refreshingLabel = "", releaseLabel = "";
	private boolean disableRefresh, disableScrollingWhileRefreshing = true, refreshing;
	private float downY;
	private final int touchSlop, threshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		headerLabel = new TextView(context);
		headerLabel.setPadding(0, threshold / 4, 0, threshold / 4);
		headerLabel.setGravity(android.view.Gravity.CENTER);
		headerLabel.setVisibility(GONE);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Builds the refreshable view and places headerLabel at its top. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its top, so a pull down may start. */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setRefreshingLabel(String label) {
		refreshingLabel = label;
	}

	public void setReleaseLabel(String label) {
		releaseLabel = label;
	}

	public void setDisableRefresh(boolean disable) {
		disableRefresh = disable;
	}

	public void setDisableScrollingWhileRefreshing(boolean disable) {
		disableScrollingWhileRefreshing = disable;
	}

	/** No arrow indicator is drawn by the stand-in. */
	public void setShowIndicator(boolean show) {
	}

	public void setRefreshing() {
		refreshing = true;
		headerLabel.setText(refreshingLabel);
		headerLabel.setVisibility(VISIBLE);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	/** Ends the refresh and hides the label; the SDK's two flags change nothing here. */
	public void onRefreshComplete(boolean showLastUpdate, boolean success) {
		refreshing = false;
		headerLabel.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return disableScrollingWhileRefreshing;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return !disableRefresh && isReadyForPull() && ev.getY() - downY > touchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing || disableRefresh) {
			return refreshing;
		}
		float pulled = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			headerLabel.setText(pulled > threshold ? releaseLabel : "");
			headerLabel.setVisibility(pulled > 0 ? VISIBLE : GONE);
			return true;
		case MotionEvent.ACTION_UP:
			if (pulled > threshold) {
				setRefreshing();
			} else {
				headerLabel.setVisibility(GONE);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			headerLabel.setVisibility(GONE);
			return true;
		}
		return true;
	}
}
