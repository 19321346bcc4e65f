package com.jaldano.getfit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaldano.getfit.ble.BleCmd;
import com.jaldano.getfit.ble.BleDecode;
import com.jaldano.getfit.ble.listener.IBleAirListener;
import com.jaldano.getfit.db.share.EnvShare;
import com.jaldano.getfit.utils.BLEMessageCmd;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zenvero.ble.core.BLEAction;
import org.zenvero.ble.core.BLEHandler;

import standin.BandStandIn;

/**
 * The band's protocol: BleDecode telling packets apart by length, and BleCmd's commands as the
 * band reads them, with its answers decoded.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBleTest {

    private final List<String> events = new ArrayList<>();

    private BleDecode decoder() {
        BleDecode d = new BleDecode();
        d.setCameraListener(() -> events.add("camera"));
        d.setPulseListener(p -> events.add("pulse " + p));
        d.setPulseStatusListener(on -> events.add("pulse on " + on));
        d.setPowerListener(p -> events.add("power " + p));
        d.setVersionListener(v -> events.add("version " + v));
        d.setFindPhoneListener(() -> events.add("find phone"));
        d.setSyncSportListener(s -> events.add("sport " + s.getMinuteByDay() + " " + s.getSteps()));
        d.setSyncSleepListener(s -> events.add("sleep " + s.getMinuteByDay() + " " + s.getSleepType()));
        d.setSyncPulseListener(p -> events.add("hour " + p.getPulse() + " " + p.getPulse01() + " " + p.getPulse04()));
        d.setDataListener((h, dp, sp, o) -> events.add("measure " + h + " " + dp + " " + sp + " " + o));
        d.setRealTimeListener((v, s, dist, cal) -> events.add("steps v" + v + " " + s + " " + dist + " " + cal));
        d.setDrinkRecordListener(r -> events.add("drink " + r.size() + " " + r.get(0).getValue() + " " + r.get(6).getValue()));
        d.setAirListener(new IBleAirListener() {
            public void onTemperature(String t) { events.add("temperature " + t); }
            public void onAirPressure(String p) { events.add("pressure " + p); }
            public void onAltitude(String a) { events.add("altitude " + a); }
        });
        return d;
    }

    private static byte[] b(int... v) {
        byte[] r = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            r[i] = (byte) v[i];
        }
        return r;
    }

    @Test
    public void decodeTellsPacketsApartByLength() {
        BleDecode d = decoder();
        d.decode(b(0xFF, 0));
        d.decode(b(0xFE, 75));
        d.decode(b(0xFD, 1));
        d.decode(b(0xFC, 90));
        d.decode(b(0xFB, 23));
        d.decode(b(0xFA, 0));
        d.decode(b(0x01, 0x2C, 0x01, 0xF4));
        d.decode(b(0x00, 0x0A, 0x80, 0xC8));
        d.decode(b(9, 70, 71, 72, 73));
        d.decode(b(0xFE, 80, 121, 79, 97));
        d.decode(b(0x24, 0x5A, 0, 0, 0));
        d.decode(b(0, 0, 0, 0, 0, 0, 0x10, 0x00));
        d.decode(b(0, 0, 0, 0, 0x03, 0xE8, 0, 0, 0, 0, 0, 70, 0, 0, 0, 0, 0, 40));
        d.decode(b(0, 3, '2', '5', '.', '5', ' ', ' ', 0));
        d.decode(b(0x05, 0xDC, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x01, 0x2C));
        d.decode(b(1, 2, 3));

        assertEquals(List.of("camera", "pulse 75", "pulse on true", "power 90",
                "version " + String.format("%.1f", 2.3f), "find phone",
                "sport 300 500", "sleep 10 200", "hour 9 70 73",
                "measure 80 121 79 97", "hour 254 80 97", "hour 36 90 0",
                "steps v1 4096 0 0", "steps v2 1000 70 40", "temperature 25.5  ", "drink 7 1500 300"), events);
        assertEquals(3, new EnvShare(RuntimeEnvironment.getApplication()).getHardwareVersion());
    }

    @Test
    public void bandReadsEveryCommandAndAnswers() throws Exception {
        GetFit app = (GetFit) RuntimeEnvironment.getApplication();
        BandStandIn band = new BandStandIn("X10").install();
        band.drink[0] = 750;
        shadowOf(Looper.getMainLooper()).idle();
        BleDecode decode = decoder();
        BLEAction action = new BLEAction() {
            @Override
            public void receiveCMD(byte[] value) {
                decode.decode(value);
            }
        };
        BLEHandler ble = BLEHandler.get();
        ble.registerCallback(action);
        assertTrue(ble.connect(BandStandIn.ADDRESS));
        band.idle();
        assertTrue(band.isConnected());

        BleCmd cmd = BleCmd.get();
        ble.sendCMD(cmd.getSyncTime(2024, 2, 29, 23, 59, 58));
        ble.sendCMD(cmd.getSyncUser(250, 300, 112, 1, 1, 1));
        ble.sendCMD(cmd.getLongSit(90));
        ble.sendCMD(cmd.getAlarm("123590000100735"));
        ble.sendCMD(cmd.getLost(true));
        ble.sendCMD(cmd.getDrink(true, 8, 22, 60, 2500));
        ble.sendCMD(cmd.getLightScreen(true));
        ble.sendCMD(cmd.getCameraState(true));
        ble.sendCMD(cmd.getVibration());
        ble.sendCMD(cmd.getRebootBLE());
        BLEMessageCmd.get().send("QQ", "hello", 3);
        assertArrayEquals(new int[]{2024, 2, 29, 23, 59, 58}, band.time);
        assertArrayEquals(new int[]{250, 300, 112, 1, 1, 1}, band.user);
        assertEquals(90, band.sitMinutes);
        assertArrayEquals(new int[]{1, 23, 59, 0, 0, 1, 0, 7, 35}, band.alarms);
        assertArrayEquals(new int[]{1, 8, 22, 60, 2500}, band.drinkPlan);
        assertTrue(band.lost && band.raiseToLight && band.camera);
        assertEquals(1, band.vibrations);
        assertEquals(1, band.reboots);
        assertEquals(List.of("QQ: hello"), band.messages);

        ble.sendCMD(cmd.getPulseSwitch(true));
        ble.sendCMD(cmd.getHOP(48, 49, 48));
        ble.sendCMD(cmd.getDrinkRecord());
        ble.sendCMD(cmd.getTemperature());
        ble.sendCMD(cmd.getSyncSport());
        band.idle();
        assertEquals("010", band.measuring);
        assertTrue(events.containsAll(List.of("power 80", "pulse on true", "pulse 72", "measure 0 120 80 0",
                "drink 7 750 0", "pressure 1013.2", "altitude 0050.0", "temperature 25.5  ", "steps v2 0 0 0")));
        ble.unregisterCallback(action);
        ble.disconnect();
    }
}
