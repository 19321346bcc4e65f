/*
 * Wraps android.util.Log with a settable tag, a global on/off switch and optional caller location.
 * Every level method wraps the message in msg{{ }} and, when needInfo is set, appends the file,
 * class, method and line taken from the current stack. printHex and print format byte arrays and
 * log them at error level through e.
 */
package org.zenvero.ble.utils;

import android.util.Log;

public class BLELog {

    private static String    TAG        = "miles_log";
    private static boolean   needInfo   = false;
    /**
     * MARK gates all output, including printHex and print; needInfo only controls the appended
     * caller details.
     */
    private static boolean   MARK       = true;

    public static void setTag(String tag) {
        TAG = tag;
    }

    public static void setMark(boolean bool) {
        MARK = bool;
    }

    public static void setNeedInfo(boolean isNeed) {
        needInfo = isNeed;
    }

    public static void v(String msg) {
        if (MARK)
            Log.v(TAG, makeMsg(msg) + getCurrentInfo());
    }

    public static void d(String msg) {
        if (MARK)
            Log.d(TAG, makeMsg(msg) + getCurrentInfo());
    }

    public static void i(String msg) {
        if (MARK)
            Log.i(TAG, makeMsg(msg) + getCurrentInfo());
    }

    public static void w(String msg) {
        if (MARK)
            Log.w(TAG, makeMsg(msg) + getCurrentInfo());
    }

    public static void e(String msg) {
        if (MARK)
            Log.e(TAG, makeMsg(msg) + getCurrentInfo());
    }

    private static String makeMsg(String msg) {
        return "msg{{  " + msg + "  }} \n";
    }

    public static void printHex(byte[] datas) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (byte b : datas) {
            // Masking with 0xFF gives the unsigned value 0 to 255, and single digits are
            // zero-padded: byte -1 logs as ff, byte 10 as 0a.
            String intS = Integer.toHexString(b & 0xFF);
            if (intS.length() == 1) {
                sb.append("  ").append("0").append(intS);
            } else {
                sb.append("  ").append(intS);
            }
        }
        sb.append("  ]");
        e(sb.toString());
    }

    public static void print(byte[] datas) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (byte b : datas) {
            // Same unsigned mask, in decimal: byte -1 logs as 255.
            sb.append("  ").append(b & 0xff);
        }
        sb.append("  ]");
        e(sb.toString());
    }

    private static String getCurrentInfo() {
        String info = "";
        if (!needInfo) {
            return info;
        }
        // The fixed index assumes the level method was called directly from the code of interest;
        // routing through printHex or print adds a frame and shifts which method is reported.
        int index = 4;
        StackTraceElement[] eles = Thread.currentThread().getStackTrace();
        // Guards the fixed index against a shorter stack.
        if (eles.length < 5) {
            info = "Unknown class info !!!";
            return info;
        }
        StackTraceElement e = eles[index];
        info = "FileName : " + e.getFileName() +
                "||ClassName : " + e.getClassName() + "\n" +
                "MethodName : " + e.getMethodName() +
                "||LineNumber : " + e.getLineNumber() + "\n";
        return info;
    }

    private BLELog() {
    }
}
