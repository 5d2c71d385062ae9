/*
 * Takes SMS bodies from SmsReceiver on the forgotten-password screen and fills the code field when
 * a code can be extracted.
 */
package com.dorsario.lock.ui.login;

import android.os.Handler;
import android.os.Message;

/**
 * 找回密码界面收到短信（what = 1）时，取出其中的六位验证码填入验证码输入框。
 */
class SmsHandler extends Handler {

    private final ForgetPwdUi activity;

    SmsHandler(ForgetPwdUi activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // Other what values are ignored, and when no code is found the field keeps its current
            // text.
            String code = activity.extractSixDigitCode((String) msg.obj);
            if (code != null) {
                activity.codeInput.setText(code);
            }
            break;
        }
    }
}
