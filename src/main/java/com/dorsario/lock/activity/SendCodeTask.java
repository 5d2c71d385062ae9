package com.dorsario.lock.activity;

import android.content.Context;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.service.SmsCodeSender;

/**
 * 登录校验界面获取验证码：发送成功后按钮开始倒计时。
 */
class SendCodeTask extends HttpCallback {

    private final Context context;
    private final YzmActivity activity;

    SendCodeTask(Context context, YzmActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    void send(String phone) {
        new SmsCodeSender(context, this).send(phone);
    }

    @Override
    public void onSuccess(String result) {
        try {
            HttpResult httpResult = HttpResult.parse(result);
            if (httpResult.isIsSuccess()) {
                activity.countdownButton.start();
                activity.showToast(R.string.sms_code_sent);
            } else {
                activity.showToast(httpResult.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast(R.string.network_failed);
        }
    }

    @Override
    public void onFailure(String error) {
        activity.showToast(R.string.network_failed);
    }
}
