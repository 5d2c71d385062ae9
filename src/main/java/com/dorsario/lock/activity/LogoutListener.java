/*
 * Acts only on the positive button of the logout dialog. It clears either the public-housing admin
 * session or the normal user session, in both the application object and the preferences, and then
 * asks the activity to redraw.
 */
package com.dorsario.lock.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.dorsario.lock.AppApplication;
import com.dorsario.lock.SmartMainGZF;
import com.dorsario.lock.util.PrefsUtil;

/**
 * 退出帐号的确认：公租房模式下退出管理员（不再自动登录管理员），否则退出普通用户（保留账号名，不再自动登录），然后重画“我的”页。
 */
class LogoutListener implements DialogInterface.OnClickListener {

	private final NewWodeActivity activity;

	LogoutListener(NewWodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The negative and neutral buttons only close the dialog and change no state.
		if (which != DialogInterface.BUTTON_POSITIVE) {
			return;
		}
		SharedPreferences preferences = PrefsUtil.getPreferences(activity);
		if (SmartMainGZF.isGzf) {
			AppApplication.getInstance().setEnabled(false);
			AppApplication.getInstance().setGzfUserInfo(null);
			// Removing the stored password as well as the login flag keeps the admin from being
			// signed in again on the next start.
			preferences.edit().putBoolean("isLogin", false).remove("userPwd").commit();
		} else {
			AppApplication.getInstance().setLoggedIn(false);
			AppApplication.getInstance().setUserInfo(null);
			PrefsUtil.saveLoginState(preferences, false);
			PrefsUtil.setAutoLogin(preferences, false);
		}
		activity.refreshLoginState();
	}
}
