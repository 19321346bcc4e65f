/*
 * Keeps the drink-water reminder settings in the "drink_water" preference store: an on/off switch
 * plus the start, over, drink and interval integers. The switch reads false and each integer reads
 * 0 until set, and values are stored unchecked.
 */
package com.jaldano.getfit.db.share;

import android.content.Context;

import org.zenvero.library.share.CommonPreferences;

public class WaterShare extends CommonPreferences{
	/**
	 * The keys are public, so other code can read or write these settings by key directly.
	 */
	public static final String IS_ON = "on";
	public static final String START = "start";
	public static final String OVER = "over";
	public static final String DRINK = "drink";
	public static final String INTERVAL = "interval";

	public WaterShare(Context context) {
		super(context, "drink_water");
	}
	
	public void setIsON(boolean isON){
		setValue(IS_ON, isON);
	}
	
	public boolean isOn(){
		return getValue(IS_ON, false);
	}
	
	public int getStart(){
		return getValue(START, 0);
	}
	public void setStart(int start){
		setValue(START, start);
	}
	
	public int getOver(){
		return getValue(OVER, 0);
	}
	public void setOver(int over){
		setValue(OVER, over);
	}
	
	public int getDrink(){
		return getValue(DRINK, 0);
	}
	public void setDrink(int drink){
		setValue(DRINK, drink);
	}
	
	public int getInterval(){
		return getValue(INTERVAL, 0);
	}
	public void setInterval(int interval){
		setValue(INTERVAL, interval);
	}
}
