/*
 * Base for home fragments, which must refresh their data on request and show stored records for a
 * given date.
 */
package com.jaldano.getfit.ui.main;

import org.zenvero.library.base.AbsFragment;

public abstract class AbsHomeFragment extends AbsFragment {

    /**
     * 刷新当前数据
     */
    public abstract void onRefresh();


    /**
     * 显示数据库信息
     */
    public abstract void showDateDB(int year, int month, int day);

}
