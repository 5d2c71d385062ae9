/*
 * Passes the code request to SmsCodeSender with itself as the callback. The answer therefore comes
 * back to onResult, which starts the activity's countdown button and shows a toast.
 */
package com.dorsario.lock.activity;

import android.content.Context;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.EnvelopeCallback;
import com.dorsario.lock.service.SmsCodeSender;

/**
 * 登录校验界面获取验证码：发送成功后按钮开始倒计时。
 */
class SendCodeTask extends EnvelopeCallback {

    private final Context context;
    private final YzmActivity activity;

    SendCodeTask(Context context, YzmActivity activity) {
        super(activity);
        this.context = context;
        this.activity = activity;
    }

    /**
     * The phone number is passed through as given; any checks on it happen before this call.
     */
    void send(String phone) {
        new SmsCodeSender(context, this).send(phone);
    }

    @Override
    protected void onResult(HttpResult result) {
        activity.countdownButton.start();
        activity.showToast(R.string.sms_code_sent);
    }
}
