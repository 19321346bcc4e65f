package com.jaldano.getfit.ble.listener;

/**
 * Callback for the air sensor readings; each method gets a status string, FAILED on failure.
 */
public interface IBleAirListener {

    //温度显示 参数：传入状态，成功显示，失败status=FAILED
    void onTemperature(String status);


    //气压显示 参数：传入状态，成功显示，失败status=FAILED
    void onAirPressure(String status);

    //海拔 参数：传入状态，成功显示，失败status=FAILED
    void onAltitude(String status);

}
