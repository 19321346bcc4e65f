/*
 * Reads and writes step rows keyed by year, month, day and minuteByDay, using ORMLite queries and
 * raw SQLite grouping queries, and shapes them into day, week, month and year series. getDayStep,
 * getDataByWeek and getDataByMonth read rows whose minuteByDay is 0. getDayForStep and the summed
 * series add up rows with a nonzero minuteByDay. The ORMLite queries catch SQLException, print it,
 * and return 0 or an empty list.
 */
package com.jaldano.getfit.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.jaldano.getfit.db.bean.Sport;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.zenvero.library.ormlite.AbsDao;
import org.zenvero.library.utils.DateUtil;

public class SportDao extends AbsDao<Sport, Integer>{
	
	public SportDao(Context context) {
		super(context);
	}
	
	/**
	 * 获取一天的步数
	 * @return
	 */
	public int getDayStep(int year, int month, int day){
		Dao<Sport, Integer> dao = getDao();
		QueryBuilder<Sport, Integer> queryBuilder = dao.queryBuilder();
		try {
			List<Sport> sports = queryBuilder
					.where().eq("year", year)
					.and().eq("month", month)
					.and().eq("day", day)
					.and().eq("minuteByDay", 0)
					.query();
			if (sports != null && sports.size() > 0) {
				return sports.get(0).getSteps();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Adds the steps of every row of that date with a nonzero minuteByDay, so the minuteByDay 0
	 * row is left out.
	 */
	public int getDayForStep(int year, int month, int day){
		Dao<Sport, Integer> dao = getDao();
		QueryBuilder<Sport, Integer> queryBuilder = dao.queryBuilder();
		try {
			List<Sport> sports = queryBuilder
					.where().eq("year", year)
					.and().eq("month", month)
					.and().eq("day", day)
					.and().ne("minuteByDay", 0)
					.query();
			if (sports != null && sports.size() > 0) {
				int size = sports.size();
				int steps = 0;
				for (int i = 0; i < size; i++) {
					steps += sports.get(i).getSteps();
				}
				return steps;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 根据一個星期的第一天和最后一天，取每天的数据
	 * @param startDate 最开始日期
	 * @param endDate 最后日期
	 * @return
	 */
	public List<Integer> getDataByWeekSteps(String startDate, String endDate){
		// Holds seven slots, one per day from startDate; the list always has seven entries, with
		// zeros where no row exists, even for a null or empty cursor.
		int[] steps = new int[7];
		List<Integer> reps = new ArrayList<>();
		SQLiteDatabase sqLiteDatabase = DBHelper.get(context).getWritableDatabase();
		// Both date bounds are inclusive, and only nonzero-minuteByDay rows are summed.
		Cursor sQuery = sqLiteDatabase.query("sport",
				new String[]{"SUM(steps)", "date"},
				"date >= ? AND date <= ? AND minuteByDay <> ?",
				new String[]{""+startDate, ""+endDate, "0"},
				"day", null, null);
		if (sQuery != null) {
			if (sQuery.getCount() <= 0) {
				sQuery.close();
				for (int i : steps) {
					reps.add(i);
				}
			} else {
				sQuery.moveToFirst();
				while (!sQuery.isAfterLast()) {
					int daySteps = sQuery.getInt(0);
					String date = sQuery.getString(1);
					// A date that is not within the seven days from startDate maps to slot 0.
					int index = getIndex(date, startDate);
					steps[index] = daySteps;
					sQuery.moveToNext();
				}
				sQuery.close();
				for (int i : steps) {
					reps.add(i);
				}
			}
		} else {
			for (int i : steps) {
				reps.add(i);
			}
		}
		return reps;
	}
	
	/**
	 * Formats startDate plus 0 to 6 days as year-MM-dd with zero padding and returns the offset
	 * equal to date, e.g. two days after startDate gives 2. Returns 0 when startDate lacks three
	 * dash-separated parts or when nothing matches.
	 */
	private int getIndex(String date, String startDate){
		String[] dates = startDate.split("-");
		if (dates.length == 3) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Integer.parseInt(dates[0]), Integer.parseInt(dates[1])-1, Integer.parseInt(dates[2]));
			for (int i = 0; i < 7; i++) {
				String text = String.format("%d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
				if (text.equals(date)) {
					return i;
				}
				// Adding to DAY_OF_YEAR rolls over month and year ends.
				calendar.add(Calendar.DAY_OF_YEAR, 1);
			}
		}
		return 0;
	}
	
	/**
	 * 根据一个周的第一天到最后一天,取每天的数据
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public List<Sport> getDataByWeek(String startDate, String endDate){
		// Unlike getDataByWeekSteps, endDate is exclusive here and only minuteByDay 0 rows come
		// back, sorted by date.
		Dao<Sport, Integer> dao = getDao();
		QueryBuilder<Sport, Integer> queryBuilder = dao.queryBuilder();
		try {
			List<Sport> sports = queryBuilder
					.orderBy("date", true)
					.where()
				     .ge("date", startDate)
					 .and().lt("date", endDate)
					 .and().eq("minuteByDay", 0)
					 .query();
			if (sports != null && sports.size() > 0) {
				return sports;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}
	
	/**
	 * 根据月份取每天数据
	 * @param year
	 * @param month
	 * @return
	 */
	public List<Sport> getDataByMonth(int year, int month){
		// Days without a minuteByDay 0 row are absent, so list positions need not equal day
		// numbers.
		Dao<Sport, Integer> dao = getDao();
		QueryBuilder<Sport, Integer> queryBuilder = dao.queryBuilder();
		try {
			List<Sport> sports = queryBuilder
					.orderBy("day", true)
					.where()
				     .eq("year", year)
					 .and().eq("month", month)
					 .and().eq("minuteByDay", 0)
					 .query();
			if (sports != null && sports.size() > 0) {
				return sports;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}
	
	public List<Integer> getDataByMonthSteps(int year, int month){
		List<Integer> reps = new ArrayList<>();
		// Returns an empty list when the cursor is null or has no rows, unlike the week series;
		// otherwise there is one entry per day of the month.
		SQLiteDatabase sqLiteDatabase = DBHelper.get(context).getWritableDatabase();
		Cursor sQuery = sqLiteDatabase.query("sport",
				new String[]{"SUM(steps)", "day"},
				"year=? AND month=? AND minuteByDay <> ?",
				new String[]{""+year, ""+month, "0"},
				"day", null, null);
		if (sQuery != null) {
			if (sQuery.getCount() <= 0) {
				sQuery.close();
			} else {
				Calendar calendar = Calendar.getInstance();
				calendar.set(year, month-1, 1);
				// Calendar months are 0-based, hence month-1; the array length is the day count
				// DateUtil gives for that month.
				int monthDays = DateUtil.getMonthDays(calendar);
				int[] steps = new int[monthDays];
				sQuery.moveToFirst();
				while (!sQuery.isAfterLast()) {
					int sumSteps = sQuery.getInt(0);
					// Day 1 fills index 0.
					int day = sQuery.getInt(1)-1;
					steps[day] = sumSteps;
					sQuery.moveToNext();
				}
				sQuery.close();
				for (int i : steps) {
					reps.add(i);
				}
			}
		}
		return reps;
	}
	
	/**
	 * 返回每月的步数
	 * @param year
	 */
	public List<Integer> getDataByYear(int year) {
		List<Integer> reps = new ArrayList<>();
		// Builds twelve monthly sums of nonzero-minuteByDay rows, or an empty list when none
		// exist; month m fills index m-1, so month 12 fills index 11.
		SQLiteDatabase sqLiteDatabase = DBHelper.get(context).getWritableDatabase();
		Cursor sQuery = sqLiteDatabase.query("sport",
				new String[]{"SUM(steps)", "month"},
				"year=? AND minuteByDay <> ?",
				new String[]{""+year,  "0"},
				"month", null, null);
		if (sQuery != null) {
			if (sQuery.getCount() <= 0) {
				sQuery.close();
			} else {
				int[] steps = new int[12];
				sQuery.moveToFirst();
				while (!sQuery.isAfterLast()) {
					int sumSteps = sQuery.getInt(0);
					int month = sQuery.getInt(1);
					steps[month-1] = sumSteps;
					sQuery.moveToNext();
				}
				sQuery.close();
				for (int i : steps) {
					reps.add(i);
				}
			}
		}
		return reps;
	}
	
	/**
	 * Returns the steps of the first row whose minuteByDay equals minuteOfDay, or 0 when none does.
	 */
	private int getSlotSteps(List<Sport> sports, int minuteOfDay){
		int step = 0;
		if (sports != null && sports.size() > 0) {
			for (Sport sport : sports) {
				if (sport.getMinuteByDay() == minuteOfDay) {
					step = sport.getSteps();
					break;
				}
			}
		}
		return step;
	}
	
	/**
	 * 获取每天的
	 * @return
	 */
	public List<Integer> getDateSport(int year, int month, int day){
		Dao<Sport, Integer> dao = getDao();
		QueryBuilder<Sport, Integer> queryBuilder = dao.queryBuilder();
		try {
			// There is no minuteByDay filter, but getSlotSteps is only asked for minutes 5 to
			// 1440, so a minuteByDay 0 row never enters a bucket.
			List<Sport> sports = queryBuilder
					.where().eq("year", year)
					.and().eq("month", month)
					.and().eq("day", day)
					.query();
			if (sports != null && sports.size() > 0) {
				// 每15分钟加载一次
				List<Integer> sportData = new ArrayList<>();
				int bucketSteps = 0;
				// Walks 5-minute slots 5..1440 and closes a bucket at each multiple of 15, so
				// minutes 5, 10 and 15 form the first entry and the day yields 1440/15 = 96
				// entries.
				int i = 5;
				while (i <= (24 * 60)) {
					bucketSteps += getSlotSteps(sports, i);
					if (i % 15 == 0) {
						sportData.add(bucketSteps);
						bucketSteps = 0;
					}
					i += 5;
				}
				return sportData;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}

	public void updateOrInsert(Sport sport) {
		if (sport != null) {
			// 1.判断当前条目是否存在
			try {
				Dao<Sport, Integer> dao = getDao();
				QueryBuilder<Sport, Integer> queryBuilder = dao.queryBuilder();
				// Matches on year, month, day and minuteByDay only; the incoming object's id is
				// not used for the lookup.
				List<Sport> sports = queryBuilder
						.where().eq("year", sport.getYear())
						.and().eq("month", sport.getMonth())
						.and().eq("day", sport.getDay())
						.and().eq("minuteByDay", sport.getMinuteByDay())
						.query();
				// 存在就是更新
				if (sports != null && sports.size() > 0) {
					// Copying the stored id makes update overwrite that row; with several matches
					// only the first is updated.
					sport.setId(sports.get(0).getId());
					Log.e("database", "更新表"+sport);
					dao.update(sport);
				} else {
					// 不存在就是新建
					Log.e("database", "创建表"+sport);
					dao.create(sport);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Dao<Sport, Integer> getDao() {
		// Returns null when DBHelper throws SQLException.
		Dao<Sport, Integer> dao = null;
		try {
			dao = DBHelper.get(context).getDao(Sport.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dao;
	}

}
