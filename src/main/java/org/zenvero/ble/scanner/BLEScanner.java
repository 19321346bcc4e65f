/*
 * Runs timed Bluetooth LE scans through a process-wide singleton and reports each newly seen
 * device once. startScan clears the previous results, starts a scan on the adapter and launches a
 * timer thread. When SCAN_TIME elapses, that thread stops the scan and calls onComplete, while
 * stopScan stops early without calling onComplete. The adapter callback drops devices with no
 * name, those matching no name filter and addresses already reported, then forwards the rest to
 * the listener. init must run before get, and the listener runs on whichever thread delivered the
 * event, including the timer thread for onComplete.
 */
package org.zenvero.ble.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.zenvero.ble.mode.BLEDevice;

public class BLEScanner implements IBLEScanListener {

    //蓝牙搜索时间
    public static final long SCAN_TIME = 5000;

    /**
     * Created once by init; later init calls keep the first instance and ignore their context.
     */
    private static BLEScanner instance = null;

    private BluetoothAdapter adapter = null;
    private BluetoothManager manager = null;

    /**
     * Guards startScan against double starts and breakScanner against stopping an idle scan.
     */
    private boolean isScaning = false;

    private Thread stopThread;
    /**
     * Timer body: sleeps SCAN_TIME (5000 ms), then ends the scan; an interrupt during the sleep
     * returns early, so a cancelled timer never calls stopScanner or onComplete.
     */
    private Runnable stopScanRun = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(BLEScanner.SCAN_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
            stopScanner();
        }
    };

    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String deviceName = device.getName();
            // Devices that advertise no name are dropped before filtering, so they never reach the
            // listener even with no filters set.
            if(deviceName == null || deviceName.length() <= 0) {
                return;
            }

            if(deviceName.equals("")) {
                deviceName = "unknow";
            }

            //蓝牙名过滤
            boolean isFilter = listFilterName.isEmpty() || isFilter(listFilterName, deviceName);

            // An empty filter list accepts every named device; otherwise the name must contain at
            // least one filter string.
            if(!isFilter) {
                return;
            }

            String key = device.getAddress();

            // Keyed by MAC address, so only the first advertisement per device in a scan is
            // reported, with that sighting's rssi, and the map is cleared only by the next
            // startScan.
            if(mapScannedDevs.containsKey(key)) {
                return;
            }
            //查询GATT连接状态（结果未使用）
            manager.getConnectionState(device, BluetoothGatt.GATT);

            BLEDevice bleDevice = new BLEDevice(deviceName, key, rssi);

            // The listener is called before the device is stored, on the thread delivering the
            // scan callback.
            onScanDevice(bleDevice);

            mapScannedDevs.put(key, bleDevice);

        }
    };

    /**
     * Copy-on-write, so the scan callback can iterate it while filters are added or removed.
     */
    private List<String> listFilterName = new CopyOnWriteArrayList<String>();
    private Map<String, BLEDevice> mapScannedDevs = new HashMap<String, BLEDevice>();

    private IBLEScanListener bleScanListener;

    /**
     * If the system returns no Bluetooth service, adapter stays null and startScan does nothing.
     */
    private BLEScanner(Context context) {
        manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if(manager != null) {
            adapter = manager.getAdapter();
        }
    }

    public void addFilterName(String filterName) {
        if(!listFilterName.contains(filterName)) {
            listFilterName.add(filterName);
        }
    }

    public void removeFilterName(String filterName) {
        if(listFilterName.contains(filterName)) {
            listFilterName.remove(filterName);
        }
    }

    public void clearFilterName() {
        if(listFilterName.size() > 0) {
            listFilterName.clear();
        }
    }

    public void setScanListener(IBLEScanListener scanListener) {
        this.bleScanListener = scanListener;
    }

    public void clearScanListener() {
        this.bleScanListener = null;
    }

    public boolean isScaning() {
        return isScaning;
    }

    public void startScan() {
        startScan(null);
    }

    public void startScan(UUID[] filterService) {
        // Does nothing when Bluetooth is off or unavailable, or when a scan is already running; a
        // null filterService scans without any service UUID filter.
        if(adapter != null && adapter.isEnabled()) {
            if(!isScaning) {
                // Results from the last scan are dropped here, so a device seen before is reported
                // again.
                mapScannedDevs.clear();
                adapter.startLeScan(filterService, scanCallback);
                isScaning = true;
                startThread();
            }
        }
    }

    /**
     * Early stop: unlike the timer path, the listener gets no onComplete.
     */
    public void stopScan() {
        breakScanner();
    }

    private void stopScanner() {
        breakScanner();
        onComplete();
    }

    private void startThread() {
        if(stopThread != null && stopThread.isAlive()) {
            // Interrupting an old timer makes it return without stopping the scan, so only the
            // newest timer ends it.
            stopThread.interrupt();
        }
        stopThread = new Thread(stopScanRun);
        stopThread.start();
    }

    private void stopThread() {
        if(stopThread != null) {
            stopThread.interrupt();
            stopThread = null;
        }
    }

    /**
     * If Bluetooth was switched off mid-scan, the system has already ended the scan, so only the
     * timer and isScaning are reset and a later startScan works again.
     */
    private void breakScanner() {
        if(isScaning) {
            stopThread();
            if(adapter != null && adapter.isEnabled()) {
                adapter.stopLeScan(scanCallback);
            }
            isScaning = false;
        }
    }

    /**
     * Case-sensitive substring match: filter "Band" accepts "MyBand-01" but not "myband", and an
     * empty filter string matches every name.
     */
    private boolean isFilter(List<String> list, String name) {
        boolean isFilter = false;
        for(String filterName : list) {
            int index = name.indexOf(filterName);
            if(index >= 0) {
                isFilter = true;
                break;
            }
        }
        return isFilter;
    }

    public static void init(Context context) {
        if(instance == null) {
            instance = new BLEScanner(context);
        }
    }

    /**
     * Throws unless init has run.
     */
    public static BLEScanner get() {
        if(instance == null) {
            throw new RuntimeException("BleScanner not init");
        }
        return instance;
    }

    @Override
    public void onScanDevice(BLEDevice bleDevice) {
        if(bleScanListener != null) {
            bleScanListener.onScanDevice(bleDevice);
        }
    }

    @Override
    public void onComplete() {
        if(bleScanListener != null) {
            bleScanListener.onComplete();
        }
    }
}
