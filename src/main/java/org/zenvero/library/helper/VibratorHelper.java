/*
 * Wraps the system Vibrator in one lazily created shared instance that plays single pulses or
 * on/off patterns.
 */
package org.zenvero.library.helper;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动帮助类
 */

public class VibratorHelper {
    private static VibratorHelper instance;
    private Vibrator vibrator;
    /**
     * Read as alternating wait/vibrate durations in milliseconds: wait 250, buzz 250, wait 250,
     * buzz 250.
     */
    public static final long[] VIBRATION_TIME = {250, 250, 250, 250};


    public void cancel() {
        vibrator.cancel();
    }

    public void simpleVibrate() {
        vibrate(VIBRATION_TIME, false);
    }

    public void longVibrate() {
        vibrate(VIBRATION_TIME, true);
    }

    public void vibrate(long milliseconds) {
        vibrator.vibrate(milliseconds);
    }

    /**
     * @param pattern 震动的模式
     * @param isLoop  是否循环
     */
    public void vibrate(long[] pattern, boolean isLoop) {
        // A repeat index of 1 replays the pattern from its second entry until cancel is called; -1
        // plays it once.
        vibrator.vibrate(pattern, isLoop ? 1 : -1);
    }

    /**
     * Only the Context of the first call is used; later calls return the same instance.
     */
    public static VibratorHelper get(Context context) {
        if (instance == null) {
            instance = new VibratorHelper(context);
        }
        return instance;
    }

    private VibratorHelper(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
