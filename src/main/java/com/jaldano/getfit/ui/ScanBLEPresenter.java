/*
 * Presenter contract for the device-scan screen: start scanning, manage listeners, select and bind
 * devices.
 */
package com.jaldano.getfit.ui;

import org.zenvero.ble.mode.BLEDevice;

public interface ScanBLEPresenter {
    void startSearch();
    void addScanCallback();
    void removeScanCallback();
    void bindBLEDevice(BLEDevice device);
    void setBleListChecked(int position);
}
