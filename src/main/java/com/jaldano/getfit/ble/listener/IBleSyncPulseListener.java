/*
 * Callback that hands over one synced Pulse record per call.
 */
package com.jaldano.getfit.ble.listener;

import com.jaldano.getfit.db.bean.Pulse;

public interface IBleSyncPulseListener {
    //心率同步 传入参数
    void syncPulse(Pulse pulse);

}
