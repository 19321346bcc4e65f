package com.jaldano.getfit.model;

/**
 * Bounds and defaults for user and goal settings; the units are in each comment, and the sleep
 * values are in minutes.
 */
public interface Const {

    //最小步长(cm)
    int MIN_STEPLEN_CM = 10;
    //最大步长(cm)
    int MAX_STEPLEN_CM = 100;
    //最小身高(cm)
    int MIN_HEIGHT_CM = 50;
    //最大身高(cm)
    int MAX_HEIGHT_CM = 250;
    //最小体重(kg)
    int MIN_WEIGHT_KG = 10;
    //最大体重
    int MAX_WEIGHT_KG = 300;

    //默认运动步数
    int DEFAULT_STEP = 10000;
    //最小运动步数(步)
    int MIN_SPORT_STEP = 1000;
    //最大运动步数
    int MAX_SPORT_STEP = 30000;

    //默认睡眠长度(分钟)
    int DEFAULT_SLEEP = 8 * 60;
    //最小睡眠时间(分钟)
    int MIN_SLEEP_TIME = 3 * 60;
    //最大睡眠时间(分钟)
    int MAX_SLEEP_TIME = 24 * 60;

    /**
     * The one setting for the servers: when the system property "getfit.server" is set
     * (e.g. http://127.0.0.1:8086), every server address is pointed at that host instead.
     */
    static String server(String url) {
        String host = System.getProperty("getfit.server");
        return host == null ? url : url.replaceFirst("^https?://[^/]+", host);
    }
}
