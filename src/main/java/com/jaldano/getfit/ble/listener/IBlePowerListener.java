/*
 * Callback reporting battery level changes as a single integer value.
 */
package com.jaldano.getfit.ble.listener;

public interface IBlePowerListener {

    //电池电量变化 参数：传入已充电电量
    void onPower(int power);

}
