/*
 * Reads and clears the login session held on the AppApplication object, which it reaches through
 * any context's application context. A session counts as logged in only when the app's flag is set
 * and its UserInfo is not null. getPhone, hasAccessToken and getLoginUser all pass through that
 * check first. getLoginUser also reads the user table, and logout resets the app state before
 * clearing the saved login preferences.
 */
package com.dorsario.lock.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.bean.UserInfo;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.db.store.DatabaseManager;
import com.dorsario.lock.prefs.UserPrefs;
import com.dorsario.lock.util.PrefsUtil;

/**
 * 社区页面的登录会话：就是 AppApplication 里保存的登录状态和用户
 */
public class LoginHelper {

    private static AppApplication getApp(Context context) {
        return (AppApplication) context.getApplicationContext();
    }

    /**
     * 当前登录用户的 Id，未登录时为空串（库文件名、偏好文件名里拼接用）
     */
    public static String getUserId(Context context) {
        // Skips isLoggedIn: it returns whatever id the app holds, even while the logged-in flag is
        // false.
        String userId = ((AppApplication) context.getApplicationContext()).getLoginUserId();
        return userId == null ? "" : userId;
    }

    public static boolean isLoggedIn(Context context) {
        // Both checks are needed so that callers can use getUserInfo() afterwards without a null
        // check.
        return getApp(context).isLoggedIn() && getApp(context).getUserInfo() != null;
    }

    /**
     * 登录用户的手机号，未登录时为 null
     */
    public static String getPhone(Context context) {
        UserInfo info = isLoggedIn(context) ? getApp(context).getUserInfo() : null;
        return info == null ? null : info.getPhoneNum();
    }

    /**
     * 登录时服务器发的 token 还在（已登录）
     */
    public static boolean hasAccessToken(Context context) {
        UserInfo info = isLoggedIn(context) ? getApp(context).getUserInfo() : null;
        return info != null && !TextUtils.isEmpty(info.getToken());
    }

    /**
     * 登录用户的资料：库里保存的那一行（个人资料页改过的昵称、生日等），库里还没有时用登录时拿到的资料新建一个
     * （不写库，由调用方保存）。未登录时为 null。会读库，放在后台线程调用。
     */
    public static DBUser getLoginUser(Context context) {
        if (!isLoggedIn(context)) {
            return null;
        }
        UserInfo info = getApp(context).getUserInfo();
        // The stored row is keyed by the session's user id; it wins over the login data because it
        // holds the user's profile edits.
        DBUser user = DatabaseManager.getInstance(context).getUserDao().findUser(info.getId());
        // The fallback row built from UserInfo is not saved here; it exists only in memory until a
        // caller stores it.
        if (user == null) {
            user = new DBUser(info.getId());
            user.setPhone(info.getPhoneNum());
            user.setName(info.getName());
            user.setNickName(info.getNickName());
            user.setAvatar(info.getPhotoUrl());
        }
        return user;
    }

    /**
     * 退出登录（被挤下线、注销账号）：与“我的”页退出登录相同，清掉会话和自动登录，
     * 并放开按用户保存的偏好文件
     */
    public static void logout(Context context) {
        AppApplication app = getApp(context);
        // The in-memory session is cleared first, so isLoggedIn is false before the preferences
        // are rewritten.
        app.setLoggedIn(false);
        app.setUserInfo(null);
        SharedPreferences preferences = PrefsUtil.getPreferences(context);
        PrefsUtil.saveLoginState(preferences, false);
        PrefsUtil.setAutoLogin(preferences, false);
        // Releases the per-user preference file so the next login can open its own.
        UserPrefs.release();
    }
}
