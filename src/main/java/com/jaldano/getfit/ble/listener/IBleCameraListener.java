package com.jaldano.getfit.ble.listener;

/**
 * Callback fired when the device asks the phone to take a photo; it carries no data.
 */
public interface IBleCameraListener {
    //拍照 传入参数 空，不用管
    void onCamera();
}
