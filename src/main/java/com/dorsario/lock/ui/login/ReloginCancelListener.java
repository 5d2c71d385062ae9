/*
 * Dismisses the re-login prompt and then finishes the login activity, so declining leaves the
 * login screen entirely.
 */
package com.dorsario.lock.ui.login;

import android.content.DialogInterface;

/**
 * 账号在其他设备登录后不重新登录：关闭登录界面。
 */
class ReloginCancelListener implements DialogInterface.OnClickListener {

    private final LoginUi activity;

    ReloginCancelListener(LoginUi activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
