package com.jaldano.getfit.ble;

/**
 * The band's commands. The protocol is the app's own.
 *
 * App to band: every command is [0x11, id, payload...] (0x11 0x04 is BLEMessageCmd's text push):
 * 0x01 time (year hi, year lo, month 1-12, day, hour, minute, second);
 * 0x02 user (height cm, weight kg (2), step length cm, unit 0 metric/1 imperial,
 *      clock 0 24h/1 12h, temperature 0 C/1 F);
 * 0x03 sitting reminder (minutes, 0 off); 0x05 alarms (3 x on 0/1, hour, minute);
 * 0x06 anti-lost (0/1); 0x07 drink plan (on, start hour, end hour, interval minutes, ml hi, ml lo);
 * 0x08 drink records; 0x09 raise-to-light (0/1); 0x0A history; 0x0B steps now;
 * 0x0C air; 0x0D heart/pressure/oxygen measuring (three ASCII '0'/'1');
 * 0x0E live pulse (0/1); 0x0F remote shutter (0/1); 0x10 vibrate; 0x11 reboot.
 *
 * Band to app, told apart by length (BleDecode), numbers big-endian:
 * 2 bytes [0xFF x] shutter button, [0xFE bpm] live pulse, [0xFD 0/1] live pulse state
 *   (both after 0x0E), [0xFC %] battery, [0xFB version x10] version (both answer the time),
 *   [0xFA x] find the phone;
 * 4 bytes (answer to 0x0A) [minutes before now (2), steps (2, below 0x8000)] a 5-minute sport slot,
 *   or [minutes before now (2), 0x80, movement] a 5-minute sleep sample;
 * 5 bytes (answer to 0x0A) [hour 0-23, four quarter-hour pulse values] today's pulse,
 *   [0xFE heart, pressure high, pressure low, oxygen] a measurement (after 0x0D),
 *   "$Z" + 3 bytes a third-version band;
 * 8 bytes [4 x, steps (4)] and 18 bytes [2 x, steps (4), 2 x, 10 m units (4), 2 x, kcal (4)]
 *   steps now (answer to 0x0B);
 * 9 bytes [x, 1 pressure/2 altitude/3 temperature, six ASCII characters, x] air (answer to 0x0C);
 * 14 bytes (answer to 0x08) seven ml values (2 each), today first.
 */
public class BleCmd {

    private static BleCmd instance;

    private BleCmd() {
    }

    /**
     * Holds no state; every command is built fresh.
     */
    public static BleCmd get() {
        if (instance == null) {
            instance = new BleCmd();
        }
        return instance;
    }

    /**
     * Each payload value keeps only its low 8 bits: 300 (0x12C) is sent as 0x2C.
     */
    private byte[] cmd(int id, int... payload) {
        byte[] b = new byte[2 + payload.length];
        b[0] = 0x11;
        b[1] = (byte) id;
        for (int i = 0; i < payload.length; i++) {
            b[2 + i] = (byte) payload[i];
        }
        return b;
    }

    public byte[] getSyncTime(int year, int month, int day, int hour, int minute, int second) {
        // Year takes two bytes, high first; month must be 1-12, not Calendar's 0-11.
        return cmd(0x01, year >> 8, year, month, day, hour, minute, second);
    }

    public byte[] getSyncUser(int height, int weight, int stepLen, int unit, int hour12, int fahrenheit) {
        // Weight takes two bytes, high first: 70 kg goes out as 0x00, 0x46.
        return cmd(0x02, height, weight >> 8, weight, stepLen, unit, hour12, fahrenheit);
    }

    public byte[] getLongSit(int minute) {
        return cmd(0x03, minute);
    }

    /**
     * clockCfg: three alarms of five characters each, "1HHMM" on or "0HHMM" off.
     */
    public byte[] getAlarm(String clockCfg) {
        // Nine bytes: on, hour and minute for each alarm in turn.
        int[] p = new int[9];
        for (int i = 0; i < 3; i++) {
            // clockCfg needs at least 15 characters, else substring throws; non-digits in HHMM
            // throw NumberFormatException.
            String c = clockCfg.substring(i * 5, i * 5 + 5);
            // Any character but '1' counts as off; "10730" gives 1, 7, 30.
            p[i * 3] = c.charAt(0) == '1' ? 1 : 0;
            p[i * 3 + 1] = Integer.parseInt(c.substring(1, 3));
            p[i * 3 + 2] = Integer.parseInt(c.substring(3, 5));
        }
        return cmd(0x05, p);
    }

    public byte[] getLost(boolean on) {
        return cmd(0x06, on ? 1 : 0);
    }

    public byte[] getDrink(boolean on, int startHour, int overHour, int intervalMinute, int ml) {
        // ml takes two bytes, high first: 2000 goes out as 0x07, 0xD0.
        return cmd(0x07, on ? 1 : 0, startHour, overHour, intervalMinute, ml >> 8, ml);
    }

    public byte[] getDrinkRecord() {
        return cmd(0x08);
    }

    public byte[] getLightScreen(boolean on) {
        return cmd(0x09, on ? 1 : 0);
    }

    public byte[] getSyncData() {
        return cmd(0x0A);
    }

    public byte[] getSyncSport() {
        return cmd(0x0B);
    }

    public byte[] getTemperature() {
        return cmd(0x0C);
    }

    /**
     * Each flag is ASCII '1' (49) to measure or '0' (48) not to.
     */
    public byte[] getHOP(int heart, int pressure, int oxygen) {
        // Pass 49 or 48, not 1 or 0.
        return cmd(0x0D, heart, pressure, oxygen);
    }

    public byte[] getPulseSwitch(boolean on) {
        return cmd(0x0E, on ? 1 : 0);
    }

    public byte[] getCameraState(boolean on) {
        return cmd(0x0F, on ? 1 : 0);
    }

    public byte[] getVibration() {
        return cmd(0x10);
    }

    public byte[] getRebootBLE() {
        // The id equals the header byte, so the message is 0x11 0x11.
        return cmd(0x11);
    }
}
