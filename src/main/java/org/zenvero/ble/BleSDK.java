/*
 * Static entry point. initSDK writes the service, descriptor, write and notify UUIDs into
 * BLE_UUID's static fields, then initializes BLEHandler and BLEScanner and binds the service
 * through BLEHandler. stopSDK only unbinds that service. The private constructor prevents
 * instances.
 */
package org.zenvero.ble;

import android.content.Context;

import java.util.UUID;

import org.zenvero.ble.core.BLEHandler;
import org.zenvero.ble.core.BLE_UUID;
import org.zenvero.ble.scanner.BLEScanner;

/**
 * 蓝牙SDK UUID配置
 */
public class BleSDK {

    private BleSDK() {
    }

    /**
     * 初始化SDK相关配置
     */
    public static void initSDK(Context context, UUID SERVICE, UUID READ_DESC, UUID[] UUID_WRITE, UUID[] UUID_NOTIFY) {
        sdkCFG(SERVICE, READ_DESC, UUID_WRITE, UUID_NOTIFY);
        BLEHandler.init(context);
        BLEScanner.init(context);
        BLEHandler.get().bindService(context);
    }

    /**
     * 注销SDK
     */
    public static void stopSDK(Context context) {
        BLEHandler.get().unbindService(context);
    }

    /**
     * The arrays are stored by reference, so later changes the caller makes to them are seen
     * through BLE_UUID.
     */
    private static void sdkCFG(UUID SERVICE, UUID READ_DESC, UUID[] UUID_WRITE, UUID[] UUID_NOTIFY) {
        BLE_UUID.UUID_SERVICE = SERVICE;
        BLE_UUID.UUID_DESC = READ_DESC;
        BLE_UUID.UUID_WRITE = UUID_WRITE;
        BLE_UUID.UUID_NOTIFY = UUID_NOTIFY;
    }
}
