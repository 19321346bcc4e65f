package com.jaldano.getfit.ble.listener;

/**
 * Callback for live sport figures: protocol version, steps, distance and calories.
 */
public interface IBleRealTimeListener {

    //运动实时数据 参数：协议版本，步数，距离，卡路里
    void realTimeShow(int protocolVersion, int step, int distance, int cal);

}
