package com.jaldano.getfit.interfaces;

/**
 * @comment 检测信息类型接口
 */
public interface CheckMessage {
    //来电
    void comePhone();

    //来短信
    void comeShortMessage();

    //来qq 消息
    void comeQQmessage(String pkgName);

    //来微信消息
    void comeWxMessage(String pkgName);
}
