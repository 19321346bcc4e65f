package com.jaldano.getfit.ble.listener;

/**
 * Callback used to hand the device a date in the ranges given below.
 */
public interface IBleDataListener {

    /**
     * 发送时间 参数：年 月 日  星期 年{0-99} 月{1-12} 日{1-31} 星期{1-7 1为周一}
     */
    void sendDate(int year, int month, int day, int week);
}
