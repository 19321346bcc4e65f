/*
 * Callback that hands over one synced Sport record per call.
 */
package com.jaldano.getfit.ble.listener;

import com.jaldano.getfit.db.bean.Sport;

public interface IBleSyncSportListener {
    //运动数据同步 参数：sport对象
    void syncSport(Sport sport);

}
