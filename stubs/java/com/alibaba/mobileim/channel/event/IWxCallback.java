package com.alibaba.mobileim.channel.event;

/**
 * Stand-in for the Alibaba mobile IM SDK's callback (the SDK is not served).
 */
public interface IWxCallback {

	void onSuccess(Object... result);

	void onProgress(int progress);

	void onError(int errCode, String description);
}
