/*
 * A progress dialog showing the given message that the back key and outside touches cannot
 * dismiss.
 */
package com.jaldano.getfit.aliim.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的进度框
 */
public class LoadingProgress extends ProgressDialog {

	public LoadingProgress(Context context, String message) {
		super(context);
		setMessage(message);
		setCancelable(false);
	}
}
