/*
 * Holds shared constants: the status code treated as a login error, default goal values, and the
 * request addresses for user and family actions, each passed through Const.server when the class
 * initializes.
 */
package com.jaldano.getfit.aliim.utils;

import com.jaldano.getfit.model.Const;

public class DefaultConstant {

	// 登录错误
	public static final int RESPONSE_STATUS = 401;

	// 目标的默认值
	public static final int[] SLEPP_GOAL = { 8, 10 };
	public static final int SPORT_GOAL = 12000;

	// 各个接口的地址
	public static final String URL_TOURISM_LOGIN = Const.server("https://203.0.113.18:8086/user/login");
	/**
	 * Account addresses for login, sign-up and password reset share one host and port and differ
	 * only in path.
	 */
	public static final String URL_TOURISM_REGIST = Const.server("https://203.0.113.18:8086/user/signin");
	public static final String URL_RESET_PASSWORD = Const.server("https://203.0.113.18:8086/user/reset-password");
	/**
	 * Family addresses cover listing, creating, joining, viewing details and leaving; joining and
	 * leaving both go under the member path.
	 */
	public static final String URL_TOURISM_LIST = Const.server("https://203.0.113.18:8086/family/list");
	public static final String URL_TOURISM_JOIN = Const.server("https://203.0.113.18:8086/family/member/create");
	public static final String URL_TOURISM_CREATE = Const.server("https://203.0.113.18:8086/family/create");
	public static final String URL_TOURISM_DETAILS = Const.server("https://203.0.113.18:8086/family/detail");
	public static final String URL_TOURISM_EXIT = Const.server("https://203.0.113.18:8086/family/member/delete");
}
