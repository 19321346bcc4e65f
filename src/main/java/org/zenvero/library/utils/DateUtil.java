package org.zenvero.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the tables store them ("yyyy-MM-dd"); weeks run Monday to Sunday, months are 1 to 12.
 */
public class DateUtil {
	private DateUtil() {
	}

	public static String getCalendarDate(Calendar calendar) {
		return format(calendar.getTime(), "yyyy-MM-dd");
	}

	/**
	 * A null on text that does not match the format.
	 */
	public static Calendar getCalenderFromString(String date, String format) {
		try {
			Calendar calendar = Calendar.getInstance();
			// Locale.US keeps digits and month names the same whatever the device language; the
			// time zone is the device's.
			calendar.setTime(new SimpleDateFormat(format, Locale.US).parse(date));
			return calendar;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getCurrent(String format) {
		return format(new Date(), format);
	}

	/**
	 * The current time as one run of digits, e.g. 20240131084500, for file names.
	 */
	public static String getCurrentTime() {
		return getCurrent("yyyyMMddHHmmss");
	}

	public static int getMonthDays(Calendar calendar) {
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * month is 1 to 12.
	 */
	public static int getMonthDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time of day, so no field carries over from now. Calendar
		// counts months from 0.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return getMonthDays(calendar);
	}

	/**
	 * The day's place in its week, Monday 0 to Sunday 6.
	 */
	public static int getWeekIndex(Calendar calendar) {
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7: Monday gives (2+5)%7 = 0 and Sunday
		// (1+5)%7 = 6.
		return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	/**
	 * month is 1 to 12.
	 */
	public static int getWeekIndex(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day);
		return getWeekIndex(calendar);
	}

	/**
	 * A new calendar on the Monday of the given day's week; the given one is left as it is.
	 */
	public static Calendar getWeekStart(Calendar calendar) {
		Calendar start = (Calendar) calendar.clone();
		// A Thursday, index 3, goes back three days; add rolls into the previous year when needed.
		start.add(Calendar.DAY_OF_YEAR, -getWeekIndex(calendar));
		return start;
	}

	private static String format(Date date, String format) {
		// SimpleDateFormat keeps state while it works, so each call makes its own rather than
		// sharing one between threads.
		return new SimpleDateFormat(format, Locale.US).format(date);
	}
}
