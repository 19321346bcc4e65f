package org.zenvero.ble;

/**
 * 1.1 调用 BleSDK.initSDK 注册SDK,包括基本配置和Service连接
 * 1.2 调用 BleSDK.stopSDK 注销SDK解绑Service
 */
public class _ReadMe {

}
