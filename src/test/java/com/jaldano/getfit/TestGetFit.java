package com.jaldano.getfit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.jaldano.getfit.db.DBHelper;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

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
 * the app calls at this machine. The tests' own waits on the host are here too.
 */
public class TestGetFit extends GetFit {

    @Override
    public void onCreate() {
        // Runs before anything reads the date.
        awayFromMidnight();
        ServerStandIn.get();
        try {
            // Each class must have a static field named instance. A missing one fails the start
            // with IllegalStateException.
            for (Class<?> c : new Class<?>[]{DBHelper.class, BLEHandler.class, BLEScanner.class}) {
                Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                // Nulled before BLEHandler.init and super.onCreate, so both build fresh
                // singletons.
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Otherwise listeners from earlier tests would hear this test's BLE events.
        BLEProxyCallback.get().clearBLECallback();
        BLEHandler.init(this);
        BLEService ble = new BLEService();
        // Created by hand and its binder registered, so a bindService for BLEService connects to
        // this instance.
        ble.onCreate();
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, BLEService.class),
                ble.onBind(new Intent(this, BLEService.class)));
        // Runs last, after the binding is registered, because GetFit's start binds to BLEService.
        super.onCreate();
    }

    /**
     * A test that could run across midnight waits for the new day first, so that its "today" and
     * the app's stay one day.
     */
    public static void awayFromMidnight() {
        Calendar midnight = Calendar.getInstance();
        // Next midnight. The milliseconds keep their current value, so this can be up to 999 ms
        // late, which the extra second covers.
        midnight.add(Calendar.DAY_OF_YEAR, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        long left = midnight.getTimeInMillis() - System.currentTimeMillis();
        // Under 2 minutes left. At 23:59:00, for example, left is about 60 000 ms and the sleep
        // about 61 s.
        if (left < 120000) {
            try {
                Thread.sleep(left + 1000);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 s: the band and the servers
     * answer on their own threads.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 s from now. The condition is checked before each idle, so one that
        // already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }
}
