/*
 * Drives the scan screen. As IBLEScanListener it forwards each found device and the end of the
 * scan to the view. A BLEAction registered with BLEHandler reports the connection outcome of the
 * device chosen in bindBLEDevice. addScanCallback and removeScanCallback are meant to be called as
 * a pair around the screen's visible lifetime. The bleDevice field is the state shared between
 * binding, row selection and the connection callbacks.
 */
package com.jaldano.getfit.ui;

import android.content.Context;

import com.jaldano.getfit.ble.DeviceType;
import com.jaldano.getfit.db.share.MyEnvShare;

import org.zenvero.ble.core.BLEAction;
import org.zenvero.ble.core.BLEException;
import org.zenvero.ble.core.BLEHandler;
import org.zenvero.ble.mode.BLEDevice;
import org.zenvero.ble.scanner.BLEScanner;
import org.zenvero.ble.scanner.IBLEScanListener;

public class ScanBLEPresenterImpl implements ScanBLEPresenter, IBLEScanListener {
    private Context context;
    private ScanBLEView scanBLEView;
    /**
     * Set by bindBLEDevice and cleared only by a connect failure in bleAction;
     * descriptorWriteCallback reads its address.
     */
    private BLEDevice bleDevice;

    public ScanBLEPresenterImpl(Context context, ScanBLEView scanBLEView) {
        this.context = context;
        this.scanBLEView = scanBLEView;
    }

    @Override
    public void startSearch() {
        // The isScaning guard keeps a repeated call from clearing the list mid-scan. The list is
        // cleared before startScan, so results from onScanDevice land in an empty list.
        if (!BLEScanner.get().isScaning()) {
            scanBLEView.clearBLEList();
            scanBLEView.startSearchShow();
            BLEScanner.get().startScan();
        }
    }

    /**
     * Registers this object for scan results and bleAction for connection events.
     * removeScanCallback must undo both with the same bleAction instance, which is why it is held
     * in a field.
     */
    @Override
    public void addScanCallback() {
        BLEScanner.get().setScanListener(this);
        BLEHandler.get().registerCallback(bleAction);
    }

    @Override
    public void removeScanCallback() {
        BLEScanner.get().clearScanListener();
        BLEHandler.get().unregisterCallback(bleAction);
    }

    @Override
    public void bindBLEDevice(BLEDevice bleDevice) {
        // Scanning stops before connecting, and the buttons stay disabled until a connect failure
        // re-enables them.
        BLEScanner.get().stopScan();
        scanBLEView.disenableBtn();
        this.bleDevice = bleDevice;

        String bleName = bleDevice.getName();
        // Saves the device name, then one flag per device type. Each flag is written true or
        // false, so flags left from a previously bound device are overwritten.
        MyEnvShare nameShare = new MyEnvShare(context);
        nameShare.setBleConnectedName(bleName);

        if (DeviceType.isYX7(bleName)) {
            nameShare.setYX7(true);
        }else {
            nameShare.setYX7(false);
        }


        if (DeviceType.isX7(bleName)) {
            nameShare.setX7(true);
        }else {
            nameShare.setX7(false);
        }

        if (DeviceType.isX7S(bleName)) {
            nameShare.setX7S(true);
        }else {
            nameShare.setX7S(false);
        }

        if(DeviceType.isX5OrX5S(bleName)){
            nameShare.setX5(true);
        } else{
            nameShare.setX5(false);
        }
        if (DeviceType.isX7Plus(bleName)) {
            nameShare.setX7Plus(true);
        }else {
            nameShare.setX7Plus(false);
        }

        if (DeviceType.isSmarty(bleName)) {
            nameShare.setSmarty(true);
        }else {
            nameShare.setSmarty(false);
        }

        if (DeviceType.isH10OrX10Pro(bleName)) {
            nameShare.setH10OrX10Pro(true);
        }else {
            nameShare.setH10OrX10Pro(false);
        }
        if (DeviceType.isX64(bleName)) {
            nameShare.setX64(true);
        }else{
            nameShare.setX64(false);
        }

        if(DeviceType.isEVWTR012(bleName)){
            nameShare.setEvwtr012(true);
        }else{
            nameShare.setEvwtr012(false);
        }
        if(DeviceType.isAXXIS(bleName)){
            nameShare.setAXXIS(true);
        }else{
            nameShare.setAXXIS(false);
        }
        if(DeviceType.isX6(bleName)){
            nameShare.setX6(true);
        }else{
            nameShare.setX6(false);
        }

        // The outcome arrives through bleAction: notifyException on a connect failure, or
        // descriptorWriteCallback, which moves on to the next screen.
        BLEHandler.get().connect(this.bleDevice.getAddress());
    }

    @Override
    public void setBleListChecked(int position) {
        // While a device is being bound, selection changes are ignored.
        if (bleDevice == null) {
            scanBLEView.setBleListChecked(position);
        }
    }

    /**
     * Each scan result is appended to the view's list as it arrives.
     */
    @Override
    public void onScanDevice(BLEDevice device) {
        scanBLEView.addScanBLE(device);
    }

    /**
     * Called when the scan ends; hides the search indicator.
     */
    @Override
    public void onComplete() {
        scanBLEView.stopSearchShow();
    }

    private BLEAction bleAction = new BLEAction() {
        @Override
        public void notifyException(int exception) {
            // Only a connect failure re-enables the buttons and frees the selection for another
            // device; other codes leave them disabled.
            if (exception == BLEException.CONNECT) {
                bleDevice = null;
                scanBLEView.enableBtn();
            }
        }
        // Relies on bleDevice still holding the device set by bindBLEDevice; its address is passed
        // to the next screen.
        @Override
        public void descriptorWriteCallback() {
            scanBLEView.openNext(bleDevice.getAddress());
        }
    };
}
