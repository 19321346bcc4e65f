package com.jaldano.getfit.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Calendar;

import org.zenvero.library.utils.ByteUtil;
import org.zenvero.library.utils.DateUtil;

/**
 * One 5-minute sleep sample; sleepType is a SleepStatus once stored. A new record is dated today.
 */
@DatabaseTable(tableName = "sleep")
public class Sleep {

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
	private int sleepType;

	/**
	 * Date fields all come from the same Calendar, so they agree.
	 */
	public Sleep() {
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// Same date as year, month and day, as a string.
		date = DateUtil.getCalendarDate(calendar);
	}

	/**
	 * A 4-byte sync record (see BleCmd): bytes 0-1 the minutes before the sync (big-endian), byte 2
	 * the 0x80 sleep mark, byte 3 the movement count.
	 */
	public Sleep(byte[] buffer) {
		this();
		// Stored as received, minutes before the sync: bytes 0x01 0x2C give 300.
		minuteByDay = ByteUtil.cbyte2intHigh(buffer, 0, 2);
		// Byte 2, the 0x80 mark, is not kept; sleepType holds the raw movement count until set to
		// a SleepStatus.
		sleepType = ByteUtil.cbyte2Int(buffer[3]);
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

	public int getSleepType() {
		return sleepType;
	}

	public void setSleepType(int sleepType) {
		this.sleepType = sleepType;
	}

	@Override
	public String toString() {
		// For logging only.
		return "Sleep{" + date + " minute=" + minuteByDay + " type=" + sleepType + "}";
	}
}
