package com.jaldano.getfit;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.jaldano.getfit.db.DBHelper;

import java.lang.reflect.Field;

import org.zenvero.ble.BLEService;
import org.zenvero.ble.core.BLEHandler;
import org.zenvero.ble.core.BLEProxyCallback;
import org.zenvero.ble.scanner.BLEScanner;

import standin.ServerStandIn;

/**
 * The application under Robolectric, which takes "Test" + the manifest's application class when
 * there is one. Before GetFit starts it drops what earlier tests in this JVM left in the
 * process-wide singletons (database helper, BLE handler and scanner, BLE listeners), so every test
 * starts as a fresh process, and does the host's part: BLEService built and handed to the binding
 * that BleSDK.initSDK makes. The server stand-in runs first, so the setting points every server
 * the app calls at this machine.
 */
public class TestGetFit extends GetFit {

    @Override
    public void onCreate() {
        ServerStandIn.get();
        try {
            for (Class<?> c : new Class<?>[]{DBHelper.class, BLEHandler.class, BLEScanner.class}) {
                Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        BLEProxyCallback.get().clearBLECallback();
        BLEHandler.init(this);
        BLEService ble = new BLEService();
        ble.onCreate();
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, BLEService.class),
                ble.onBind(new Intent(this, BLEService.class)));
        super.onCreate();
    }
}
