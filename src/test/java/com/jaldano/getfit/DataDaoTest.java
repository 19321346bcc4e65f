/*
 * Checks that SportDao and SleepDao turn stored slot rows into the sums the screens read. Each
 * test writes rows through updateOrInsert, built by the two helpers below, then reads them back
 * through the day, week, month and year queries. The sport rows include a minute-0 row whose steps
 * the day-total query must return and every slot sum must leave out. The sleep rows sit on both
 * sides of 18:00 over two calendar days, so the asserted counts show which night each row joins
 * and that a night is dated by the day it ends.
 */
package com.jaldano.getfit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.jaldano.getfit.db.SleepDao;
import com.jaldano.getfit.db.SportDao;
import com.jaldano.getfit.db.bean.Sleep;
import com.jaldano.getfit.db.bean.Sport;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sums the statistics and home screens read: slot rows by week, month and year (the day's
 * total row left out), and a night's sleep from 18:00 to 18:00 split into deep and light.
 */
@RunWith(RobolectricTestRunner.class)
public class DataDaoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets the numeric year, month and day and also the matching zero-padded date string, e.g.
     * 2020, 2, 27 gives "2020-02-27", so queries by either form find the row.
     */
    private static Sport sport(int y, int m, int d, int minute, int steps) {
        Sport s = new Sport();
        s.setYear(y);
        s.setMonth(m);
        s.setDay(d);
        s.setDate(String.format("%d-%02d-%02d", y, m, d));
        s.setMinuteByDay(minute);
        s.setSteps(steps);
        return s;
    }

    private static Sleep sleep(int y, int m, int d, int minute, int type) {
        Sleep s = new Sleep();
        s.setYear(y);
        s.setMonth(m);
        s.setDay(d);
        s.setDate(String.format("%d-%02d-%02d", y, m, d));
        s.setMinuteByDay(minute);
        s.setSleepType(type);
        return s;
    }

    @Test
    public void stepsSumByWeekMonthAndYearWithoutTheTotalRow() {
        SportDao dao = new SportDao(app);
        dao.updateOrInsert(sport(2020, 2, 27, 480, 300));
        dao.updateOrInsert(sport(2020, 2, 27, 485, 200));
        // Same day and minute as the row above: the week sum of 550 is 300 + 250, so this write
        // replaces the 200 rather than adding to it.
        dao.updateOrInsert(sport(2020, 2, 27, 485, 250));
        dao.updateOrInsert(sport(2020, 2, 27, 0, 9999));
        dao.updateOrInsert(sport(2020, 3, 1, 600, 100));

        // Seven days from Feb 27 in a leap year: index 3 is Mar 1 (27, 28, 29, then Mar 1), which
        // holds the 100.
        assertEquals(List.of(550, 0, 0, 100, 0, 0, 0), dao.getDataByWeekSteps("2020-02-27", "2020-03-04"));
        List<Integer> february = dao.getDataByMonthSteps(2020, 2);
        assertEquals(29, february.size());
        assertEquals(550, (int) february.get(26));
        List<Integer> year = dao.getDataByYear(2020);
        assertEquals(List.of(0, 550, 100, 0), year.subList(0, 4));
        assertEquals(9999, dao.getDayStep(2020, 2, 27));
        assertEquals(550, dao.getDayForStep(2020, 2, 27));
        assertEquals(1, dao.getDataByMonth(2020, 2).size());
    }

    @Test
    public void aNightRunsFrom18To18AndSplitsDeepAndLight() {
        SleepDao dao = new SleepDao(app);
        // 17:55 on Feb 29 is before 18:00, so this row belongs to the night ending Feb 29; the
        // 20:00 and 20:05 rows below join the night ending Mar 1, which is why that night reads
        // back four rows.
        dao.updateOrInsert(sleep(2020, 2, 29, 1075, 0));
        dao.updateOrInsert(sleep(2020, 2, 29, 1200, 0));
        dao.updateOrInsert(sleep(2020, 2, 29, 1205, 1));
        dao.updateOrInsert(sleep(2020, 3, 1, 300, 0));
        dao.updateOrInsert(sleep(2020, 3, 1, 305, 2));
        dao.updateOrInsert(sleep(2020, 3, 1, 1200, 1));

        assertEquals(4, dao.getDateSleep(2020, 3, 1).size());
        // the night read is written to the app's own folder, and only the last read is kept
        File log = new File(app.getFilesDir(), "getFit2Log.txt");
        long once = log.length();
        assertTrue(once > 0);
        assertEquals(4, dao.getDateSleep(2020, 3, 1).size());
        // A second read of the same night leaves the log the same length, so each read overwrites
        // it rather than appending.
        assertEquals(once, log.length());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "getFit2Log.txt").exists());
        int[][] week = dao.getDataByWeek("2020-03-01", null);
        // Index 0 counts all rows of the night, 1 the type-0 rows and 2 the type-1 rows: types 0,
        // 1, 0, 2 give 4, 2, 1. The night ending Mar 2 holds only the 20:00 row of Mar 1.
        assertArrayEquals(new int[]{4, 2, 1, 1205, 300}, week[0]);
        assertArrayEquals(new int[]{1, 0, 1, 1200, 1200}, week[1]);
        // Each value is five times that night's type-0 and type-1 rows: 3 such rows give 15, 1 row
        // gives 5.
        assertEquals(List.of(15, 5, 0, 0, 0, 0, 0), dao.getDataByWeekTime("2020-03-01", null));
        int[][] march = dao.getDataByMonth(2020, 3);
        assertArrayEquals(new int[]{4, 2, 1, 1205, 300}, march[0]);
        int[][] year = dao.getDataByYear(2020);
        // The year groups rows by calendar month: February's rows are at 17:55, 20:00 and 20:05
        // with types 0, 0, 1, giving 3, 2, 1.
        assertArrayEquals(new int[]{3, 2, 1, 1205, 1075}, year[1]);
    }
}
