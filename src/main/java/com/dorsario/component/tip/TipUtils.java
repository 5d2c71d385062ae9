/*
 * Shows short toasts through DialogHelper. show, showTip and showToast are interchangeable, and
 * showError first turns an error into text.
 */
package com.dorsario.component.tip;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorsario.component.dialog.DialogHelper;

/**
 * 提示：统一走 DialogHelper 的自定义 Toast
 */
public class TipUtils {

    public static Toast show(CharSequence msg, Context context) {
        return DialogHelper.showToast(msg, Toast.LENGTH_SHORT, context);
    }

    public static Toast showTip(CharSequence msg, Context context) {
        return show(msg, context);
    }

    public static Toast showToast(CharSequence msg, Context context) {
        return show(msg, context);
    }

    /**
     * 显示错误的提示信息，没有信息时显示网络错误
     */
    public static Toast showError(Throwable error, Context context) {
        String msg = error == null ? null : error.getMessage();
        // A null error, an empty message or any IOException, such as a timeout, shows the fixed
        // network-failure text instead of the error's own message.
        if (TextUtils.isEmpty(msg) || error instanceof java.io.IOException) {
            msg = "网络连接失败，请稍后重试";
        }
        return show(msg, context);
    }
}
