/*
 * Receives BLEScanner results: one call per new device, then a completion call.
 */
package org.zenvero.ble.scanner;

import org.zenvero.ble.mode.BLEDevice;

public interface IBLEScanListener {

    public void onScanDevice(BLEDevice bleDevice);

    public void onComplete();

}
