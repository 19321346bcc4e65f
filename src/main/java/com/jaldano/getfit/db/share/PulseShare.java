/*
 * Keeps the latest pulse summary (date, maximum, minimum, average), the heart and oxygen check
 * toggles, and a list held as one string, in the "pulse" preference store. The numbers default to
 * 0 and the toggles to false.
 */
package com.jaldano.getfit.db.share;

import android.content.Context;

import org.zenvero.library.share.CommonPreferences;

public class PulseShare extends CommonPreferences {
	private static final String PULSE_NAME = "pulse";
	private static final String PULSE_DATE = "date";
	private static final String PULSE_MAX = "max";
	private static final String PULSE_MIN = "min";
	private static final String PULSE_AVG = "avg";

	/**
	 * The list is kept under the key "pressure_list" as a single string; no parsing happens here.
	 */
	private static final String LIST_DATA = "pressure_list";

	private static final String HEART_IS_CHECK = "heartIsCheck";
	private static final String OXYGEN_IS_CHECK = "OxygenIsCheck";

	public PulseShare(Context context) {
		super(context, PULSE_NAME);
	}

	public void setPulseDate(int year, int month, int day){
		setValue(PULSE_DATE, transLongValue(year, month, day));
	}

	/**
	 * Writes the year followed by zero-padded month and day as digits and parses the result as a
	 * long; e.g. year 1, month 2, day 3 gives 10203. A month or day of 100 or more widens the
	 * text.
	 */
	public long transLongValue(int year, int month, int day){
		return Long.parseLong(String.format("%d%02d%02d", year, month, day));
	}

	public long getPulseDate(){
		// Reads 0 until setPulseDate runs.
		return getValue(PULSE_DATE, 0L);
	}

	public int getPulseMax(){
		return getValue(PULSE_MAX, 0);
	}
	public void setPulseMax(int max){
		setValue(PULSE_MAX, max);
	}
	public int getPulseMin(){
		return getValue(PULSE_MIN, 0);
	}
	public void setPulseMin(int min){
		setValue(PULSE_MIN, min);
	}
	public int getPulseAvg(){
		return getValue(PULSE_AVG, 0);
	}
	public void setPulseAvg(int avg){
		setValue(PULSE_AVG, avg);
	}
	public boolean getHeartIsCheck() {
		return getValue(HEART_IS_CHECK,false);
	}
	public void setHeartIsCheck(boolean check) {
		setValue(HEART_IS_CHECK, check);
	}

	public boolean getOxygenIsCheck() {
		return getValue(OXYGEN_IS_CHECK,false);
	}
	public void setOxygenIsCheck(boolean oxygenIsCheck) {
		setValue(OXYGEN_IS_CHECK, oxygenIsCheck);
	}

	/**
	 * 存数据集合
	 */
	public void setListData(String listData){
		setValue(LIST_DATA,listData);
	}
	public String getListData(){
		return getValue(LIST_DATA,"");
	}
}
