/*
 * ORMLite row for one hour of heart rate. The no-argument constructor stamps today's year, month
 * and day, and the byte constructor calls it before reading the hour and the four values. Records
 * therefore carry the date they are built on, not a date sent by the band.
 */
package com.jaldano.getfit.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Calendar;

import org.zenvero.library.utils.ByteUtil;

/**
 * One hour of today's heart rate: pulse is the hour (0-23), pulse01..04 its four quarter-hour
 * values.
 */
@DatabaseTable(tableName = "pulse")
public class Pulse {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int year;
	@DatabaseField
	private int month;
	@DatabaseField
	private int day;
	@DatabaseField
	private int pulse;
	@DatabaseField
	private int pulse01;
	@DatabaseField
	private int pulse02;
	@DatabaseField
	private int pulse03;
	@DatabaseField
	private int pulse04;

	public Pulse() {
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar months start at 0, so January is stored as 1.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * A 5-byte sync record (see BleCmd): byte 0 the hour, bytes 1-4 the four values.
	 */
	public Pulse(byte[] buffer) {
		// Calling this() first fills in the date before the band's bytes are read; the buffer must
		// hold at least 5 bytes.
		this();
		pulse = ByteUtil.cbyte2Int(buffer[0]);
		pulse01 = ByteUtil.cbyte2Int(buffer[1]);
		pulse02 = ByteUtil.cbyte2Int(buffer[2]);
		pulse03 = ByteUtil.cbyte2Int(buffer[3]);
		pulse04 = ByteUtil.cbyte2Int(buffer[4]);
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

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getPulse() {
		return pulse;
	}

	public int getPulse01() {
		return pulse01;
	}

	public int getPulse02() {
		return pulse02;
	}

	public int getPulse03() {
		return pulse03;
	}

	public int getPulse04() {
		return pulse04;
	}
}
