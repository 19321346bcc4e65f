/*
 * Base for the setup pages. Each page calls the listener it holds to ask its host to move forward,
 * move back or jump to a given page.
 */
package com.jaldano.getfit.ui.first;

import org.zenvero.library.base.AbsFragment;

public abstract class AbsPersonFragment extends AbsFragment {

    protected OnGotoPageListener onGotoPageListener;

    public OnGotoPageListener getOnGotoPageListener() {
        return onGotoPageListener;
    }

    public void setOnGotoPageListener(OnGotoPageListener onGotoPageListener) {
        this.onGotoPageListener = onGotoPageListener;
    }

    public interface OnGotoPageListener{
        void onNextPage();
        void onPrevPage();
        void onGoto(int pageId);
    }

}
