/*
 * Mutable holder for one sleep entry, made of a state code, a time and a real time as public ints.
 */
package com.jaldano.getfit.model;

/**
 * @comment 睡眠
 */
public class SleepItem {

    public int state;

    public int time;

    public int realTime;

    public SleepItem(int state, int time, int realTime) {
        this.state = state;
        this.time = time;
        this.realTime = realTime;
    }

    public SleepItem() {
    }
}
