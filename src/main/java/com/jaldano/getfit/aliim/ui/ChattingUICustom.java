package com.jaldano.getfit.aliim.ui;

/**
 * 群聊界面的设置: 当前打开的群组id
 */
public class ChattingUICustom {

	// 记录群组id, 由群组列表在打开群聊前设置
	public static String GROUP_ID;
}
