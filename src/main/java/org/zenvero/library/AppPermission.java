/*
 * Checks whether a trial period is still running: it ends at 23:59:59 local time, totalDay days
 * after the given date, and isNoPermission simply negates that check.
 */
package org.zenvero.library;

import java.util.Calendar;

public class AppPermission {

    private AppPermission() {
    }

    /**
     * 是否有权限，一般用于测试版本使用
     */
    public static boolean isHavePermission(int year, int month, int day, int totalDay) {
        boolean have = false;

        // A totalDay of zero or less always denies.
        if (totalDay > 0) {
            Calendar calendar = Calendar.getInstance();
            // month is 1-based while Calendar months are 0-based, so month 3 becomes index 2.
            calendar.set(year, month - 1, day);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.add(Calendar.DAY_OF_YEAR, totalDay);
            long toDay = calendar.getTimeInMillis();
            long nowDay = System.currentTimeMillis();
            if (nowDay <= toDay) {
                have = true;
            }
        }

        return have;
    }

    /**
     * 是否没有权限，一般用于测试版本使用
     */
    public static boolean isNoPermission(int year, int month, int day, int totalDay) {
        return !isHavePermission(year, month, day, totalDay);
    }

}
