package com.alibaba.mobileim;

/**
 * Stand-in for the Alibaba mobile IM SDK's entry point (the SDK is not served): hands out the one
 * IM kit of the process.
 */
public class YWAPI {

	private static YWIMKit imKit;

	public static synchronized YWIMKit getIMKitInstance() {
		if (imKit == null) {
			imKit = new YWIMKit();
		}
		return imKit;
	}
}
