/*
 * Rebuilds the text of an incoming SMS from its PDUs and posts it to the handler given at
 * construction. Broadcasts with another action, no extras or no pdus are dropped without posting
 * anything.
 */
package com.dorsario.lock.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;

/**
 * 监听收到的短信，把短信内容（what = 1，obj = 短信正文）交给界面的 Handler，由它取出验证码填入输入框。
 * 注册、找回密码、更换手机号三个界面共用。
 */
public class SmsReceiver extends BroadcastReceiver {

    private final Handler handler;

    public SmsReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        Object[] pdus = (Object[]) bundle.get("pdus");
        if (pdus == null) {
            return;
        }
        String format = bundle.getString("format");
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            // When the format extra is present the two-argument createFromPdu is used; otherwise
            // the single-argument form is.
            SmsMessage sms = format == null ? SmsMessage.createFromPdu((byte[]) pdu)
                    : SmsMessage.createFromPdu((byte[]) pdu, format);
            if (sms != null && sms.getMessageBody() != null) {
                // Parts are joined in PDU order, so a multipart message arrives as one body; parts
                // without a body are skipped.
                body.append(sms.getMessageBody());
            }
        }
        // Posted even when the joined body is empty; what = 1 is the value SmsHandler matches.
        handler.obtainMessage(1, body.toString()).sendToTarget();
    }
}
