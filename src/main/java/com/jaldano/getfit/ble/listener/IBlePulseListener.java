package com.jaldano.getfit.ble.listener;

/**
 * Callback for live heart rate values pushed by the device.
 */
public interface IBlePulseListener {

    //心率实时数据 传入参数：0 ,1失败， 2成功 ，传入当前心率数据
    void pulseShow(int pulse);

}
