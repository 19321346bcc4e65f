/*
 * Formats hour and minute as zero-padded HH:mm, e.g. 9 and 5 give "09:05", with the no-argument
 * form using the current 24-hour time.
 */
package org.zenvero.library.utils;

import java.util.Calendar;

/**
 * 对时间的格式化
 */

public class TimeUtil {
    private TimeUtil() {
    }

    public static String formatTime(int hour, int minute) {
        return String.format("%02d:%02d", hour, minute);
    }

    public static String formatTime() {
        Calendar calendar = Calendar.getInstance();
        return formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }


}
