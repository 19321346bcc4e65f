/*
 * Single no-argument callback invoked for a find-phone request.
 */
package com.jaldano.getfit.ble.listener;

public interface IBleFindPhoneListener {

    /**
     * 查找手机
     */
    void onFindPhone();
}
