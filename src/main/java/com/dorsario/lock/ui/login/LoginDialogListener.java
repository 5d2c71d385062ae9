/*
 * Serves both buttons of the no-network prompt with one listener, telling them apart by the which
 * argument.
 */
package com.dorsario.lock.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 无网络时的提示：“去设置”打开系统网络设置，“取消登录”只关闭提示。
 */
class LoginDialogListener implements DialogInterface.OnClickListener {

    private final Context context;

    LoginDialogListener(GZFLogin activity, Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Any button dismisses the prompt; only BUTTON_POSITIVE goes on to open the system
        // wireless settings.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }
}
