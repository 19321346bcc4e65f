package com.jaldano.getfit.ble.listener;

/**
 * Callback for live sport figures: steps, distance, calories and duration.
 */
public interface IBleRealTimeListener {

    //运动实时数据 参数：步数，公里数，卡路里，持续时间
    void realTimeShow(int step, int kms, int calories, int duration);

}
