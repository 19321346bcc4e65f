/*
 * Base FragmentActivity that clears the window background and makes the status and navigation bars
 * translucent on creation. It also offers helpers for window flags and for starting other
 * activities; subclasses must supply bindEvent.
 */
package org.zenvero.library.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

public abstract class AbsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.getWindow().setBackgroundDrawable(null);
		translucentStyle();
	}

	protected abstract void bindEvent();

	/**
	 * requestWindowFeature only takes effect before the content view is set, so call this before
	 * setContentView.
	 */
	protected void dismissTitleBar() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected void keepScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	protected void clearScreenOn() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	protected void translucentStyle() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * Starts the target with no extras and no result, then finishes this activity.
	 */
	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null, 0);
		finish();
	}

	protected void openActivity(Class<?> pClass, Bundle pBundle, int requesCode) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}

		// A request code of 0 means no result is expected, so startActivity is used.
		if (requesCode == 0) {
			startActivity(intent);
		} else {
			startActivityForResult(intent, requesCode);
		}
	}

}
