/*
 * Keeps one loading dialog in a static field: show closes any open one before creating and showing
 * a new one, and isShowing and dismiss act on the latest.
 */
package com.jaldano.getfit.aliim.ui.dialog;

import android.content.Context;

/**
 * 加载对话框
 */
public class LoadingDialog {

	private static LoadingProgress dialog;

	public static LoadingProgress show(Context context, String message) {
		// close the dialog that is still open before replacing it
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		dialog = new LoadingProgress(context, message);
		dialog.show();
		return dialog;
	}

	public static boolean isShowing() {
		if (dialog == null)
			return false;
		else
			return dialog.isShowing();
	}

	/**
	 * Leaves the field set, so isShowing afterwards asks the dismissed dialog itself.
	 */
	public static void dismiss() {
		if (dialog != null)
			dialog.dismiss();
	}
}
