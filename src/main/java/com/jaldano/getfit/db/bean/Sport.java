package com.jaldano.getfit.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Calendar;

import org.zenvero.library.utils.ByteUtil;
import org.zenvero.library.utils.DateUtil;

/**
 * Steps of one 5-minute slot of a day (minuteByDay 5..1440), or the day's total (minuteByDay 0).
 * A new record is dated today.
 */
@DatabaseTable(tableName = "sport")
public class Sport {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int year;
	@DatabaseField
	private int month;
	@DatabaseField
	private int day;
	@DatabaseField
	private String date;
	@DatabaseField
	private int minuteByDay;
	@DatabaseField
	private int steps;

	/**
	 * Date fields all come from the same Calendar, so they agree.
	 */
	public Sport() {
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		date = DateUtil.getCalendarDate(calendar);
	}

	/**
	 * A 4-byte sync record (see BleCmd): bytes 0-1 the minutes before the sync, bytes 2-3 the
	 * slot's steps, both big-endian.
	 */
	public Sport(byte[] buffer) {
		this();
		// Stored as received, minutes before the sync: bytes 0x01 0x2C give 300.
		minuteByDay = ByteUtil.cbyte2intHigh(buffer, 0, 2);
		// Steps stay below 0x8000; a high byte of 0x80 marks a sleep sample instead, e.g. 0x00
		// 0x64 is 100 steps.
		steps = ByteUtil.cbyte2intHigh(buffer, 2, 2);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getMinuteByDay() {
		return minuteByDay;
	}

	public void setMinuteByDay(int minuteByDay) {
		this.minuteByDay = minuteByDay;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	@Override
	public String toString() {
		// For logging only.
		return "Sport{" + date + " minute=" + minuteByDay + " steps=" + steps + "}";
	}
}
