package org.zenvero.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.zenvero.library.share.CommonPreferences;
import org.zenvero.library.utils.DateUtil;

/**
 * org.zenvero.library's rules: named preferences, the week and month of DateUtil, AppPermission's
 * trial window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZenveroLibraryTest {

    @Test
    public void preferencesKeepEachTypeUnderItsName() {
        CommonPreferences share = new CommonPreferences(RuntimeEnvironment.getApplication(), "zen_share");
        share.setValue("int", 7);
        share.setValue("bool", true);
        share.setValue("str", "HP");
        share.setValue("long", 20240307L);

        CommonPreferences again = new CommonPreferences(RuntimeEnvironment.getApplication(), "zen_share");
        assertEquals(7, again.getValue("int", 0));
        assertTrue(again.getValue("bool", false));
        assertEquals("HP", again.getValue("str", ""));
        assertEquals(20240307L, again.getValue("long", 0L));
        // Another file does not see them; a missing key gives the default.
        assertEquals(-1, new CommonPreferences(RuntimeEnvironment.getApplication(), "zen_other").getValue("int", -1));
    }

    @Test
    public void weeksRunMondayToSundayAndMonthsCountFromOne() {
        // Sunday 3 March 2024 is the last day of the week that began on Monday 26 February.
        Calendar sunday = day(2024, 3, 3);
        assertEquals(6, DateUtil.getWeekIndex(sunday));
        assertEquals(0, DateUtil.getWeekIndex(2024, 2, 26));
        Calendar start = DateUtil.getWeekStart(sunday);
        assertEquals("2024-02-26", DateUtil.getCalendarDate(start));
        // Across a year: Wednesday 1 January 2025 belongs to the week of Monday 30 December 2024.
        assertEquals("2024-12-30", DateUtil.getCalendarDate(DateUtil.getWeekStart(day(2025, 1, 1))));

        assertEquals(29, DateUtil.getMonthDays(2024, 2));
        assertEquals(28, DateUtil.getMonthDays(2023, 2));
        assertEquals(31, DateUtil.getMonthDays(2024, 12));
        assertEquals(30, DateUtil.getMonthDays(day(2024, 4, 15)));
        assertEquals("2024-02-26", DateUtil.getCalendarDate(DateUtil.getCalenderFromString("2024-02-26", "yyyy-MM-dd")));
    }

    @Test
    public void trialWindowEndsAfterItsDays() {
        Calendar today = Calendar.getInstance();
        assertTrue(AppPermission.isHavePermission(y(today), m(today), d(today), 5));

        Calendar lastDay = Calendar.getInstance();
        lastDay.add(Calendar.DAY_OF_YEAR, -5);
        assertTrue(AppPermission.isHavePermission(y(lastDay), m(lastDay), d(lastDay), 5));

        Calendar over = Calendar.getInstance();
        over.add(Calendar.DAY_OF_YEAR, -6);
        assertFalse(AppPermission.isHavePermission(y(over), m(over), d(over), 5));
        assertTrue(AppPermission.isNoPermission(y(over), m(over), d(over), 5));

        assertFalse(AppPermission.isHavePermission(y(today), m(today), d(today), 0));
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    private static int y(Calendar c) { return c.get(Calendar.YEAR); }

    private static int m(Calendar c) { return c.get(Calendar.MONTH) + 1; }

    private static int d(Calendar c) { return c.get(Calendar.DAY_OF_MONTH); }
}
