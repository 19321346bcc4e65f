/*
 * DialogFragment base with helpers to drop the title and make the window background transparent;
 * both need getDialog to be non-null, so call them once the dialog exists.
 */
package org.zenvero.library.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.view.Window;

public abstract class AbsDialog extends DialogFragment {

	public void setNoTitle() {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	public void setWinTrans() {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
