/*
 * Holds a device notification's integer code, integer info and text message, with plain setters
 * and getters and no checks.
 */
package com.jaldano.getfit.db.bean;

/**
 * 
 * @类名:DevStatu
 * @介绍:设备通知实体类
 */
public class DevStatu {

	private int code;
	private int info;
	private String msg;

	public void setCode(int code) {
		this.code = code;
	}

	public void setInfo(int info) {
		this.info = info;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public int getInfo() {
		return info;
	}

	public String getMsg() {
		return msg;
	}
}
