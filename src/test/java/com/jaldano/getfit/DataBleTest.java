/*
 * Feeds a fixed run of packets to a BleDecode under Robolectric, with a listener on every event,
 * and checks the exact list of events produced, in order. Each listener appends one line, so a
 * missing, extra or reordered event fails the single comparison. The run also checks the hardware
 * version left in EnvShare.
 */
package com.jaldano.getfit;

import static org.junit.Assert.assertEquals;

import com.jaldano.getfit.ble.BleDecode;
import com.jaldano.getfit.ble.listener.IBleAirListener;
import com.jaldano.getfit.db.share.EnvShare;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The band's protocol as BleDecode reads it: packets told apart by length, then by their first
 * bytes. BleCmd's commands reach the band stand-in through the screens that send them.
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
        // Reads records 0 and 6, so a drink event with fewer than seven records throws instead of
        // adding a line.
        d.setDrinkRecordListener(r -> events.add("drink " + r.size() + " " + r.get(0).getValue() + " " + r.get(6).getValue()));
        d.setAirListener(new IBleAirListener() {
            public void onTemperature(String t) { events.add("temperature " + t); }
            public void onAirPressure(String p) { events.add("pressure " + p); }
            public void onAltitude(String a) { events.add("altitude " + a); }
        });
        return d;
    }

    /**
     * Casts each int to a byte, so values such as 0xFF can be written unsigned; they become -1 in
     * the array.
     */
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
        // Same first byte as the two-byte 0xFE packet but five bytes long. It is expected to give
        // two events: measure 80 121 79 97, then hour 254 80 97.
        d.decode(b(0xFE, 80, 121, 79, 97));
        d.decode(b(0x24, 0x5A, 0, 0, 0));
        d.decode(b(0, 0, 0, 0, 0, 0, 0x10, 0x00));
        d.decode(b(0, 0, 0, 0, 0x03, 0xE8, 0, 0, 0, 0, 0, 70, 0, 0, 0, 0, 0, 40));
        d.decode(b(0, 3, '2', '5', '.', '5', ' ', ' ', 0));
        d.decode(b(0, 1, '1', '0', '1', '3', '.', '2', 0));
        d.decode(b(0, 2, '0', '0', '5', '0', '.', '0', 0));
        // Seven pairs of bytes, expected as seven drink records. 0x05DC is 1500 for the first and
        // 0x012C is 300 for the last.
        d.decode(b(0x05, 0xDC, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x01, 0x2C));
        // No event is expected from this packet: the list ends with the drink line.
        d.decode(b(1, 2, 3));

        assertEquals(List.of("camera", "pulse 75", "pulse on true", "power 90",
                "version " + String.format("%.1f", 2.3f), "find phone",
                "sport 300 500", "sleep 10 200", "hour 9 70 73",
                "measure 80 121 79 97", "hour 254 80 97", "hour 36 90 0",
                "steps v1 4096 0 0", "steps v2 1000 70 40", "temperature 25.5  ", "pressure 1013.2",
                "altitude 0050.0", "drink 7 1500 300"), events);
        // A new EnvShare on the test application is expected to read 3 after the decoding.
        assertEquals(3, new EnvShare(RuntimeEnvironment.getApplication()).getHardwareVersion());
    }
}
