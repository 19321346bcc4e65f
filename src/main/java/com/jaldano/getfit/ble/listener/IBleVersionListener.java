package com.jaldano.getfit.ble.listener;

/**
 * Callback that receives the device version string for the upgrade check.
 */
public interface IBleVersionListener {
    //升级 回调 传入参数 当前版本号
    void onVersion(String version);

}
