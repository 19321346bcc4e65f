package com.jaldano.getfit.aliim.entity;

/**
 * 接口返回状态: ret 0 成功, 401 需重新登录, 其它为失败, message 为原因
 */
public class RequestStatus {

	/**
	 * An answer without "ret" leaves it at 0, which reads as success.
	 */
	private int ret;
	private String message;

	public int getRet() {
		return ret;
	}

	public String getMessage() {
		return message;
	}
}
