package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * Stand-in for the Alibaba mobile IM SDK's kit (the SDK is not served): a login that answers from
 * its parameters, and the tribe chat intent, which opens the stand-in TribeChattingActivity.
 */
public class YWIMKit {

	/** The intent action the stand-in chat screen answers. */
	public static final String ACTION_TRIBE_CHATTING = "com.alibaba.mobileim.TRIBE_CHATTING";
	public static final String EXTRA_TRIBE_ID = "tribe_id";

	private final IYWLoginService loginService = new IYWLoginService() {
		@Override
		public void login(YWLoginParam param, IWxCallback callback) {
			if (isEmpty(param.getUserId()) || isEmpty(param.getPassword())) {
				callback.onError(1, "user id or password empty");
			} else {
				callback.onSuccess(param.getUserId());
			}
		}

		@Override
		public void logout(IWxCallback callback) {
			callback.onSuccess();
		}
	};

	YWIMKit() {
	}

	public IYWLoginService getLoginService() {
		return loginService;
	}

	public Intent getTribeChattingActivityIntent(long tribeId) {
		return new Intent(ACTION_TRIBE_CHATTING).putExtra(EXTRA_TRIBE_ID, tribeId);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
