package com.jaldano.getfit.ble.listener;

/**
 * Callback for one heart rate, blood pressure and blood oxygen measurement.
 */
public interface IBleDataListener {

    /**
     * 测量数据 参数：心率 收缩压 舒张压 血氧
     */
    void sendDate(int heart, int dPressure, int sPressure, int oxygen);
}
