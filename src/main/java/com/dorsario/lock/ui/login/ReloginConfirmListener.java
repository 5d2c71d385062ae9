/*
 * Only dismisses the re-login prompt; the login activity stays open, and the constructor keeps
 * nothing.
 */
package com.dorsario.lock.ui.login;

import android.content.DialogInterface;

/**
 * 账号在其他设备登录后的“重新登录”：关闭提示，留在登录界面重新输入密码登录。
 */
class ReloginConfirmListener implements DialogInterface.OnClickListener {

    ReloginConfirmListener(LoginUi activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
