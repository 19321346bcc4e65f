/*
 * Read-only holder of the login answer: RequestStatus's ret and message, plus one nested entry
 * with the account id, access token and IM password.
 */
package com.jaldano.getfit.aliim.entity;

/**
 * 登录返回的用户信息
 */
public class DataObject extends RequestStatus {

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public static class DataEntity {
		private int id;
		private String access_token;
		private String im_password;

		public int getId() {
			return id;
		}

		public String getAccess_token() {
			return access_token;
		}

		public String getIm_password() {
			return im_password;
		}
	}
}
