/*
 * Reads and writes sleep records and folds them into chart data. Records are queried by date
 * string, year, month, day, minuteByDay and sleepType, and deep and light records are counted with
 * the two SQL expressions. The week, month and single-night queries treat a night as running from
 * minute 1080 (18 * 60) of the previous date to minute 1080 of the given date, while getDataByYear
 * groups by the stored month alone. Aggregates run as raw SQLite queries on the shared DBHelper
 * database, while single nights and upserts go through the ORMLite DAO.
 */
package com.jaldano.getfit.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.jaldano.getfit.db.bean.Sleep;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.zenvero.library.ormlite.AbsDao;
import org.zenvero.library.utils.DateUtil;
import org.zenvero.library.utils.LogUtil;

public class SleepDao extends AbsDao<Sleep, Integer> {

    /**
     * Each expression counts matching rows inside an aggregate query: sleepType 0 adds to the deep
     * count and sleepType 1 to the light count. Rows of any other type add to neither, though
     * COUNT(*) still counts them.
     */
    String DEEP_SLEEP = "SUM(CASE WHEN sleepType = 0 THEN 1 ELSE 0 END)";
    String LIGH_SLEEP = "SUM(CASE WHEN sleepType = 1 THEN 1 ELSE 0 END)";

    public SleepDao(Context context) {
        super(context);
    }

    /**
     * Returns one row per month at index month - 1, holding the record count, deep count, light
     * count, largest minuteByDay and smallest minuteByDay. Months with no records stay all zero,
     * and a year with no records returns the zeroed 12 x 5 array.
     */
    public int[][] getDataByYear(int year) {
        int[][] dataValue = new int[12][5];
        Cursor c = null;
        SQLiteDatabase db = DBHelper.get(context).getReadableDatabase();
        // Grouping by month gives at most one cursor row per month. The filter uses the stored
        // year column, so records fall under their own month, not under the 18:00 night window.
        c = db.query("sleep", new String[]{"COUNT(*)", DEEP_SLEEP, LIGH_SLEEP, "MAX(minuteByDay)", "MIN(minuteByDay)",
                "month"}, "year = ?", new String[]{year + ""}, "month", null, null);
        if (c != null) {
            if (c.getCount() <= 0) {
                c.close();
                return dataValue;
            }
            c.moveToFirst();
            while (!c.isAfterLast()) {
                int cnt = c.getInt(0);
                int deep = c.getInt(1);
                int ligh = c.getInt(2);
                int max = c.getInt(3);
                int min = c.getInt(4);
                int month = c.getInt(5);
                // Example: a cursor row for month 3 lands in dataValue[2].
                int index = month - 1;// 0-11
                //循环
                dataValue[index][0] = cnt;
                dataValue[index][1] = deep;
                dataValue[index][2] = ligh;
                dataValue[index][3] = max;
                dataValue[index][4] = min;
                c.moveToNext();
            }
            c.close();
            return dataValue;
        }
        return dataValue;
    }

    /**
     * Fills one row per calendar day of the month with the same five figures as getDataByYear, but
     * row i covers the night ending on day i + 1. That night is the records on the previous date
     * at or after minute 1080, plus the records on day i + 1 before minute 1080.
     */
    public int[][] getDataByMonth(int year, int month) {
        int days = DateUtil.getMonthDays(year, month);
        int[][] dataValue = new int[days][5];// 列表数据

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        // oldCalendar runs one day behind calendar, so the first pass pairs the last day of the
        // previous month with day 1. Both advance together at the end of each pass.
        Calendar oldCalendar = Calendar.getInstance();
        oldCalendar.set(year, month - 1, 1);
        oldCalendar.add(Calendar.DAY_OF_YEAR, -1);
        String startDate = DateUtil.getCalendarDate(calendar);
        LogUtil.e("startDate" + startDate);
        for (int i = 0; i < days; i++) {
            Cursor c = null;
            SQLiteDatabase db = DBHelper.get(context).getReadableDatabase();
            String startDay = DateUtil.getCalendarDate(oldCalendar);
            String endDay = DateUtil.getCalendarDate(calendar);
            // With no GROUP BY, the aggregates collapse all matching rows into one result row,
            // which is written to index i.
            c = db.query("sleep", new String[]{"COUNT(*)", DEEP_SLEEP, LIGH_SLEEP, "MAX(minuteByDay)", "MIN" +
                            "(minuteByDay)", "day"},
                    "(date = ? AND minuteByDay >= ?) or (date= ? AND minuteByDay < ?)", new
                            String[]{startDay, "" + 18 * 60, endDay, "" + 18 * 60}, null, null, null);
            if (c == null) {
                break;
            }
            if (c.getCount() <= 0) {
                c.close();
                break;
            }
            int index = i;
            c.moveToFirst();
            while (!c.isAfterLast()) {
                int cnt = c.getInt(0);
                int deep = c.getInt(1);
                int ligh = c.getInt(2);
                int max = c.getInt(3);
                int min = c.getInt(4);
                int day = c.getInt(5);
                dataValue[index][0] = cnt;
                dataValue[index][1] = deep;
                dataValue[index][2] = ligh;
                dataValue[index][3] = max;
                dataValue[index][4] = min;
                c.moveToNext();
            }
            c.close();
            calendar.add(Calendar.DAY_OF_YEAR, +1);
            oldCalendar.add(Calendar.DAY_OF_YEAR, +1);
        }
        return dataValue;
    }

    /**
     * Converts the seven night counts from getDataByWeekTimeP to minutes by counting each deep or
     * light record as five minutes. For example, 90 records become 450 minutes.
     */
    public List<Integer> getDataByWeekTime(String startDate, String overDate) {
        int[] counts = getDataByWeekTimeP(startDate, overDate);
        List<Integer> minutes = new ArrayList<Integer>();
        for (int i : counts) {
            minutes.add(i * 5);
        }
        return minutes;
    }

    /**
     * For seven consecutive days starting at startDate, parsed as yyyy-MM-dd, returns the number
     * of deep plus light records in the night window ending on each day. It uses the same
     * minute-1080 split as getDataByMonth.
     */
    public int[] getDataByWeekTimeP(String startDate, String overDate) {
        Calendar calendar = DateUtil.getCalenderFromString(startDate, "yyyy-MM-dd");
        Calendar oldCalendar = DateUtil.getCalenderFromString(startDate, "yyyy-MM-dd");
        oldCalendar.add(Calendar.DAY_OF_YEAR, -1);
        int value[] = new int[7];
        for (int i = 0; i < 7; i++) {
            SQLiteDatabase db = DBHelper.get(context).getReadableDatabase();
            String startDay = DateUtil.getCalendarDate(oldCalendar);
            String endDay = DateUtil.getCalendarDate(calendar);
            Cursor c = db.query("sleep", new String[]{DEEP_SLEEP, LIGH_SLEEP},
                    "(date = ? AND minuteByDay >= ?) or (date= ? AND minuteByDay < ?)", new
                            String[]{startDay, "" + 18 * 60, endDay, "" + 18 * 60}, null, null, null);
            if (c == null) {
                break;
            }
            if (c.getCount() <= 0) {
                c.close();
                break;
            }
            int deepSleep = 0, lightSleep = 0, countSleep = 0;
            c.moveToFirst();
            while (!c.isAfterLast()) {
                deepSleep = c.getInt(0);
                lightSleep = c.getInt(1);
                // The query yields one aggregate row, so this sum ends up as that night's total.
                // Example: 40 deep and 56 light records give 96.
                countSleep = deepSleep + lightSleep;
                c.moveToNext();
            }
            value[i] = countSleep;
            c.close();
            calendar.add(Calendar.DAY_OF_YEAR, +1);
            oldCalendar.add(Calendar.DAY_OF_YEAR, +1);
        }
        return value;
    }

    /**
     * Gives the same per-night figures as getDataByMonth (count, deep, light, largest and smallest
     * minuteByDay) for seven consecutive days from startDate, given in yyyy-MM-dd form.
     */
    public int[][] getDataByWeek(String startDate, String overDate) {
        Calendar calendar = DateUtil.getCalenderFromString(startDate, "yyyy-MM-dd");
        Calendar oldCalendar = DateUtil.getCalenderFromString(startDate, "yyyy-MM-dd");
        oldCalendar.add(Calendar.DAY_OF_YEAR, -1);
        int[][] dataValue = new int[7][5];
        for (int i = 0; i < 7; i++) {
            String startDay = DateUtil.getCalendarDate(oldCalendar);
            String endDay = DateUtil.getCalendarDate(calendar);
            Cursor c = null;
            SQLiteDatabase db = DBHelper.get(context).getReadableDatabase();
            c = db.query("sleep", new String[]{"COUNT(*)", DEEP_SLEEP, LIGH_SLEEP, "MAX(minuteByDay)",
                            "MIN(minuteByDay)"},
                    "(date = ? AND minuteByDay >= ?) or (date= ? AND minuteByDay < ?)", new String[]
                            {startDay, "" + 18 * 60, endDay, "" + 18 * 60}, null, null, null);
            if (c == null) {
                break;
            }
            if (c.getCount() <= 0) {
                c.close();
                break;
            }
            int index = i;
            c.moveToFirst();
            while (!c.isAfterLast()) {
                int cnt = c.getInt(0);
                int deep = c.getInt(1);
                int ligh = c.getInt(2);
                int max = c.getInt(3);
                int min = c.getInt(4);
                dataValue[index][0] = cnt;
                dataValue[index][1] = deep;
                dataValue[index][2] = ligh;
                dataValue[index][3] = max;
                dataValue[index][4] = min;
                c.moveToNext();
            }
            c.close();
            calendar.add(Calendar.DAY_OF_YEAR, +1);
            oldCalendar.add(Calendar.DAY_OF_YEAR, +1);
        }
        return dataValue;
    }

    private int getIndex(String date, String start) {
        String[] dateArr = start.split("-");
        if (dateArr.length == 3) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]) - 1,
                    Integer.parseInt(dateArr[2]));
            for (int i = 0; i < 7; i++) {
                String eq = String.format("%d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get
                        (Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                if (eq.equals(date)) {
                    return i;
                } else {
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Returns one night's records sorted by date, then by minuteByDay. These are the previous
     * date's records from minute 1080 to 1440 inclusive, then the given date's records below 1080.
     * A query error yields an empty list.
     */
    public List<Sleep> getDateSleep(int year, int month, int day) {
        List<Sleep> list;
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        String newDate = DateUtil.getCalendarDate(calendar);
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        String oldDate = DateUtil.getCalendarDate(calendar);

        Dao<Sleep, Integer> dao = getDao();
        QueryBuilder<Sleep, Integer> query = dao.queryBuilder();
        try {
            list = new ArrayList<>();
            query.orderBy("date", true).orderBy("minuteByDay", true);
            Where<Sleep, Integer> where = query.where();
            // 前一天18点之后 或 当天18点之前
            where.or(where.eq("date", oldDate).and().between("minuteByDay", 18 * 60, 24 * 60),
                    where.eq("date", newDate).and().lt("minuteByDay", 18 * 60));
            list = where.query();
            if (list != null) {
                // Every read of a night also writes its records to a text file in the app's own
                // folder, holding only the last night read.
                writeInfoToLogFile(list);
                return list;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        list = new ArrayList<>();
        return list;
    }

    /**
     * Upserts on the key year, month, day and minuteByDay. If a row with that key exists, its id
     * is copied onto the given object so update overwrites that row; otherwise a new row is
     * created. SQL errors are printed and dropped.
     */
    public void updateOrInsert(Sleep sleep) {
        try {
            Dao<Sleep, Integer> d = getDao();
            List<Sleep> list = d.queryBuilder().where().eq("year", sleep.getYear()).and()
                    .eq("month", sleep.getMonth()).and().eq("day", sleep.getDay()).and()
                    .eq("minuteByDay", sleep.getMinuteByDay()).query();

            if (list.size() > 0) {
                sleep.setId(list.get(0).getId());
                d.update(sleep);
            } else {
                d.create(sleep);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null after printing the error when ORMLite cannot build the DAO.
     */
    @Override
    public Dao<Sleep, Integer> getDao() {
        try {
            return DBHelper.get(context).getDao(Sleep.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Log file in the app's own folder used by writeInfoToLogFile.
     */
    String filePath = context.getFilesDir() + "/getFit2Log.txt";
    /**
     * Holds the writer from the latest writeInof call; each call opens and closes its own writer.
     */
    FileWriter fw = null;

    /**
     * Does nothing for a null or empty list. Otherwise it writes a timestamp line, then one line
     * per record's toString() in list order.
     */
    private void writeInfoToLogFile(List<Sleep> sleeps) {
        if (sleeps == null || sleeps.size() == 0) {
            return;
        }
        //初始化文件
        initFile();
        String time = DateUtil.getCurrent("yyyy-MM-dd HH:mm:ss");
        time = time + "\n";
        writeInof(time);
        for (int i = 0; i < sleeps.size(); i++) {
            Sleep sleep = sleeps.get(i);
            String message = sleep.toString() + "\n";
            writeInof(message);
        }
    }

    /**
     * If the delete fails and the file is still there, it is kept, and later writes append to its
     * old contents.
     */
    private void initFile() {
        File file = new File(filePath);
        // each night read starts the file anew
        file.delete();
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens the file in append mode for every message, so one night's writes pile up in order.
     * Each message already ends in a newline and println adds another, so a blank line follows
     * every entry.
     */
    private void writeInof(String message) {
        try {
            File f = new File(filePath);
            fw = new FileWriter(f, true);// 第二个参数true表示写入是追加模式！
            PrintWriter pw = new PrintWriter(fw);
            pw.println(message);
            fw.flush();
            pw.close();
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
