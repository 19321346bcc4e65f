/*
 * Callback reporting heart-rate status as a boolean success flag.
 */
package com.jaldano.getfit.ble.listener;

public interface IBlePulseStatusListener {
    //心率状态回调
    void pulseStatus(boolean success);

}
