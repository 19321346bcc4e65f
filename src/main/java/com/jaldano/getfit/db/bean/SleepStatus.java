/*
 * Sorts a time value into a sleep depth: at most 10 is deep, up to 30 is light, and above that is
 * weak; e.g. 30 gives light and 31 gives weak.
 */
package com.jaldano.getfit.db.bean;

/**
 * 
 * @类名:SleepStatus
 * @介绍:睡眠深度条状态
 */
public class SleepStatus {
	public static final int STATU_DEEP = 0;
	public static final int STATU_LIGHT = 1;
	public static final int STATU_WEAK = 2;

	private SleepStatus(){}

	public static int getStatus(int time) {
		if (time <= 10) {
			return STATU_DEEP;
		} else if (time <= 30) {
			return STATU_LIGHT;
		} else {
			return STATU_WEAK;
		}
	}
}
