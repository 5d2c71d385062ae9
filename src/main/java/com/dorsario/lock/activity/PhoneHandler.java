/*
 * Reacts only to message 1, whose obj must be the received SMS text as a String.
 */
package com.dorsario.lock.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 更换手机号界面收到短信（what = 1）时，取出其中的六位验证码填入验证码输入框。
 */
class PhoneHandler extends Handler {

	private final UpdatePhoneActivity activity;

	PhoneHandler(UpdatePhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// When the activity's extractor returns null, the input field keeps whatever the user
			// typed.
			String code = activity.extractVerifyCode((String) msg.obj);
			if (code != null) {
				activity.codeEdit.setText(code);
			}
			break;
		}
	}
}
