/*
 * Callback that hands over one synced Sleep record per call.
 */
package com.jaldano.getfit.ble.listener;

import com.jaldano.getfit.db.bean.Sleep;

public interface IBleSyncSleepListener {

    //睡眠同步 参数与sleep 属性一样
    void syncSleep(Sleep sleep);

}
