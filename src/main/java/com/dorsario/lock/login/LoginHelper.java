package com.dorsario.lock.login;

import android.content.Context;

import com.dorsario.lock.AppApplication;

/**
 * 社区页面的登录会话：就是 AppApplication 里保存的登录状态和用户
 */
public class LoginHelper {

    /**
     * 当前登录用户的 Id，未登录时为空串（库文件名、偏好文件名里拼接用）
     */
    public static String getUserId(Context context) {
        String userId = ((AppApplication) context.getApplicationContext()).getLoginUserId();
        return userId == null ? "" : userId;
    }
}
