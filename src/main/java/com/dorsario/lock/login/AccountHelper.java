/*
 * Returns the logged-in user's phone from LoginHelper.getPhone, turning its null for a logged-out
 * session into an empty string.
 */
package com.dorsario.lock.login;

import android.content.Context;

/**
 * 账号信息
 */
public class AccountHelper {

    /**
     * 账号绑定的手机号（登录用户的手机号），未登录时为空串
     */
    public static String getBoundPhone(Context context) {
        String phone = LoginHelper.getPhone(context);
        return phone == null ? "" : phone;
    }
}
