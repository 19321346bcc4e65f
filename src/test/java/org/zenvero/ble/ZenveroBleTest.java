/*
 * Robolectric tests of the BLE stack as an app uses it. setUp plays the host's side of bindService
 * by building BLEService and registering its binder, then calls BleSDK.initSDK and registers a
 * BLEAction that logs each callback into events and packets. It connects, takes the newest
 * BluetoothGatt the shadow made for the device, and gives it a service with one write
 * characteristic and two notify characteristics. The tests then drive the band's side through
 * ShadowBluetoothGatt and read back what reached the action, and tearDown unregisters, disconnects
 * and stops the SDK.
 */
package org.zenvero.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.zenvero.ble.core.BLEAction;
import org.zenvero.ble.core.BLEException;
import org.zenvero.ble.core.BLEHandler;
import org.zenvero.ble.core.BLEProxyCallback;
import org.zenvero.ble.scanner.BLEScanner;

/**
 * The BLE stack as an app joins it (BleSDK.initSDK, BLEHandler, a BLEAction), with the host's part of
 * binding BLEService done here and the band played on Robolectric's gatt shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZenveroBleTest {

    private static final String ADDRESS = "00:11:22:33:44:55";
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor, which is written to
     * turn notifications on.
     */
    private static final UUID DESC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /**
     * Two notify characteristics, so the connect test checks that notification is enabled on each
     * of them, not just the first.
     */
    private static final UUID[] NOTIFY = {UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb")};

    /**
     * Records callbacks in the order they arrive, so tests can assert both the sequence and the
     * last entry.
     */
    private final List<String> events = new ArrayList<>();
    private final List<byte[]> packets = new ArrayList<>();
    /**
     * Each callback only records; nothing here answers the stack back.
     */
    private final BLEAction action = new BLEAction() {
        @Override
        public void connectedCallback() { events.add("connected"); }

        @Override
        public void descriptorWriteCallback() { events.add("ready"); }

        @Override
        public void sendCMDCallback() { events.add("sent"); }

        @Override
        public void receiveCMD(byte[] bytes) { packets.add(bytes); }

        @Override
        public void notifyException(int code) { events.add("exception " + code); }
    };

    private Application app;
    private BluetoothGatt gatt;
    private ShadowBluetoothGatt band;
    private BluetoothGattService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The host's part of bindService: BLEService built and its binder handed to the binding.
        BLEHandler.init(app);
        BLEService bleService = Robolectric.buildService(BLEService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class),
                bleService.onBind(new Intent(app, BLEService.class)));
        // The single WRITE entry is write index 0; any higher index passed to sendCMD has no
        // characteristic behind it.
        BleSDK.initSDK(app, SERVICE, DESC, new UUID[]{WRITE}, NOTIFY);
        // Idling delivers the service connection that initSDK's bind set up.
        shadowOf(Looper.getMainLooper()).idle();
        // Listeners that earlier tests in this JVM left on the process-wide proxy are dropped.
        BLEProxyCallback.get().clearBLECallback();
        BLEHandler.get().registerCallback(action);

        // connect only opens the gatt; the connected and ready callbacks wait until
        // notifyConnection is called in each test.
        assertTrue(BLEHandler.get().connect(ADDRESS));
        BluetoothDevice device = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter().getRemoteDevice(ADDRESS);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The last entry is the gatt this connect opened, as one device can collect several.
        gatt = gatts.get(gatts.size() - 1);
        band = shadowOf(gatt);
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        for (UUID uuid : NOTIFY) {
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(DESC, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
        }
        // The service has to be discoverable before notifyConnection, because discovery after
        // connecting is what leads to the descriptor writes.
        band.addDiscoverableService(service);
    }

    @After
    public void tearDown() {
        BLEHandler.get().unregisterCallback(action);
        BLEHandler.get().disconnect();
        BleSDK.stopSDK(app);
    }

    @Test
    public void connectEnablesEveryNotifyThenPacketsAndCommandsPass() {
        band.notifyConnection(ADDRESS);
        // Exactly two events: connected, then ready once the descriptors are written, with no
        // exception between them.
        assertEquals(List.of("connected", "ready"), events);
        for (UUID uuid : NOTIFY) {
            assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                    service.getCharacteristic(uuid).getDescriptor(DESC).getValue());
        }

        // The band notifies a packet through the gatt callback.
        BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY[0]);
        notify.setValue(new byte[]{0x24, 0x5A, 0x01});
        // The change is delivered as the Android stack would, straight into the gatt callback the
        // library registered.
        band.getGattCallback().onCharacteristicChanged(gatt, notify);
        assertEquals(1, packets.size());
        // The payload reaches receiveCMD unchanged, as a single packet.
        assertArrayEquals(new byte[]{0x24, 0x5A, 0x01}, packets.get(0));

        // A command goes out to the band's write characteristic.
        byte[] cmd = {0x01, 0x02, 0x03};
        assertTrue(BLEHandler.get().sendCMD(cmd));
        assertArrayEquals(cmd, band.getLatestWrittenBytes());
        // sendCallback arrives after the write, so "sent" is the newest event.
        assertEquals("sent", events.get(events.size() - 1));
    }

    @Test
    public void lostConnectionIsReportedAndStopsCommands() {
        band.notifyConnection(ADDRESS);
        band.notifyDisconnection(ADDRESS);
        // A disconnect from the band's side is reported through notifyException with
        // BLEException.CONNECT.
        assertEquals("exception " + BLEException.CONNECT, events.get(events.size() - 1));

        // A write index beyond the configured ones is refused, and so is any command once closed.
        assertFalse(BLEHandler.get().sendCMD(new byte[]{0x01}, 1));
        // disconnect still returns true after the link has dropped, and it closes the gatt.
        assertTrue(BLEHandler.get().disconnect());
        assertFalse(BLEHandler.get().sendCMD(new byte[]{0x01}));
        assertTrue(band.isClosed());
    }

    @Test
    public void scanningWorksAgainAfterBluetoothWasOffMidScan() throws Exception {
        // A scanner on this test's adapter, as a new process has.
        Field instance = BLEScanner.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BLEScanner.init(app);
        BLEScanner scanner = BLEScanner.get();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);

        scanner.startScan();
        assertTrue(scanner.isScaning());
        // The adapter goes off while the scan runs, and stopScan must still clear the scanning
        // state.
        shadowOf(adapter).setEnabled(false);
        scanner.stopScan();
        shadowOf(adapter).setEnabled(true);
        assertFalse(scanner.isScaning());
        // With the adapter back on, a new scan must start.
        scanner.startScan();
        assertTrue(scanner.isScaning());
        scanner.stopScan();
    }
}
