/*
 * Callbacks the presenter uses to update the scan screen: list contents, search indicator,
 * selection, button state and navigation.
 */
package com.jaldano.getfit.ui;

import org.zenvero.ble.mode.BLEDevice;

public interface ScanBLEView {
    void addScanBLE(BLEDevice device);

    void clearBLEList();

    void startSearchShow();

    void stopSearchShow();

    void setBleListChecked(int position);

    void openNext(String address);

    void enableBtn();

    void disenableBtn();
}
