/*
 * Typed read and write helpers over one SharedPreferences file, obtained from the Bluetooth
 * library's SmartSharePreferences, whose account key names are reused here. The message count and
 * the new-notice flag move together: markNewNotice raises the count and sets the flag,
 * setMessageCount(0) clears the flag, and update lowers the count by one but never below zero. The
 * payment city is stored as Gson JSON and the province list as a raw JSON string.
 */
package com.dorsario.lock.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dorsario.payment.model.PaymentCityModel;
import com.elrario.ble.blueutil.SmartSharePreferences;
import com.google.gson.Gson;

/**
 * 应用的本地设置，全部保存在同一个SharedPreferences文件中：
 * 登录账号（key_username/key_pwd/key_rember/key_auto）、公租房账号（loginName/userPwd/bianhao/isLogin）、
 * 震动开关isOpen、消息数、缴费城市等。文件与登录键同蓝牙库的SmartSharePreferences。
 */
public class PrefsUtil {
	public static final String PREFS_NAME = SmartSharePreferences.SHARE_PRENAME;

	public static final String KEY_USERNAME = SmartSharePreferences.KEY_USERNAME;
	public static final String KEY_PWD = SmartSharePreferences.KEY_PWD;
	public static final String KEY_REMEMBER = SmartSharePreferences.KEY_REMMBER;
	public static final String KEY_AUTO = SmartSharePreferences.KEY_AUTO;
	public static final String KEY_LOGIN_STATE = "login_state";
	public static final String KEY_OPEN = "isOpen";
	public static final String KEY_MESSAGE_COUNT = "message_count";
	public static final String KEY_NEW_NOTICE = "new_notice";
	public static final String KEY_NEW_VERSION = "new_version";
	public static final String KEY_DEVELOPER = "developer_mode";
	public static final String KEY_CITY = "payment_city";
	public static final String KEY_PROVINCES = "payment_provinces";
	public static final String KEY_TOKEN = "token";

	public static SharedPreferences getPreferences(Context context) {
		return SmartSharePreferences.getSmartShare(context);
	}

	public static void putString(SharedPreferences prefs, String key, String value) {
		// commit writes synchronously and returns only when the write is done, unlike apply. Every
		// setter in this class commits this way.
		prefs.edit().putString(key, value).commit();
	}

	// 保存账号密码，以及是否记住密码、是否自动登录
	public static void saveAccount(SharedPreferences sp, String username, String password,
			boolean remember, boolean auto) {
		// One editor and one commit, so the four values are stored together instead of in four
		// separate writes.
		Editor editor = sp.edit();
		editor.putString(KEY_USERNAME, username);
		editor.putString(KEY_PWD, password);
		editor.putBoolean(KEY_REMEMBER, remember);
		editor.putBoolean(KEY_AUTO, auto);
		editor.commit();
	}

	public static boolean isAutoLogin(SharedPreferences sp) {
		return sp.getBoolean(KEY_AUTO, false);
	}

	public static void setAutoLogin(SharedPreferences sp, boolean auto) {
		sp.edit().putBoolean(KEY_AUTO, auto).commit();
	}

	public static void setRememberPassword(SharedPreferences sp, boolean remember) {
		sp.edit().putBoolean(KEY_REMEMBER, remember).commit();
	}

	// 登录成功后记下登录状态，下次启动时据此检查登录是否仍然有效
	public static void saveLoginState(SharedPreferences sp, boolean loggedIn) {
		sp.edit().putBoolean(KEY_LOGIN_STATE, loggedIn).commit();
	}

	public static boolean needsLoginCheck(Context context) {
		// Defaults to false, so a fresh install skips the check. It is true only after
		// saveLoginState(true) and until clearLoginInfo or saveLoginState(false).
		return getPreferences(context).getBoolean(KEY_LOGIN_STATE, false);
	}

	// 震动开关：1开 0关
	public static void saveOpenFlag(SharedPreferences sp, int flag) {
		sp.edit().putInt(KEY_OPEN, flag).commit();
	}

	// 未读消息数
	public static int getMessageCount(Context context) {
		return getPreferences(context).getInt(KEY_MESSAGE_COUNT, 0);
	}

	// 清零时同时清掉新通知标记
	public static void setMessageCount(Context context, int count) {
		Editor editor = getPreferences(context).edit();
		editor.putInt(KEY_MESSAGE_COUNT, count);
		// Only zero clears the flag; any other count leaves the flag as it was.
		if (count == 0) {
			editor.putBoolean(KEY_NEW_NOTICE, false);
		}
		editor.commit();
	}

	// 推送来了新通知：未读数加一，并打上新通知标记
	public static void markNewNotice(Context context) {
		Editor editor = getPreferences(context).edit();
		// The current count is read first and written back plus one, in the same commit that sets
		// the flag: a count of 3 becomes 4.
		editor.putInt(KEY_MESSAGE_COUNT, getMessageCount(context) + 1);
		editor.putBoolean(KEY_NEW_NOTICE, true);
		editor.commit();
	}

	public static void saveToken(Context context, String token) {
		getPreferences(context).edit().putString(KEY_TOKEN, token).commit();
	}

	public static void setAccount(SharedPreferences sp, String username) {
		sp.edit().putString(KEY_USERNAME, username).commit();
	}

	// 被挤下线等情况：清掉保存的密码和登录状态
	public static void clearLoginInfo(SharedPreferences sp) {
		// Only the password is removed. The username and the remember and auto-login flags stay in
		// the file.
		sp.edit().remove(KEY_PWD).putBoolean(KEY_LOGIN_STATE, false).commit();
	}

	public static boolean hasNewNotice(Context context) {
		return getPreferences(context).getBoolean(KEY_NEW_NOTICE, false);
	}

	// 一条消息（如钥匙邀请）已处理，未读数减一
	public static void update(Context context) {
		// At zero nothing is written. At 1 this calls setMessageCount(0), which also clears the
		// new-notice flag.
		int count = getMessageCount(context);
		if (count > 0) {
			setMessageCount(context, count - 1);
		}
	}

	public static boolean hasNewVersion(Context context) {
		return getPreferences(context).getBoolean(KEY_NEW_VERSION, false);
	}

	// 由版本检查写入
	public static void setNewVersion(Context context, boolean hasNew) {
		getPreferences(context).edit().putBoolean(KEY_NEW_VERSION, hasNew).commit();
	}

	public static boolean isDeveloperMode(Context context) {
		return getPreferences(context).getBoolean(KEY_DEVELOPER, false);
	}

	// 缴费城市，以JSON保存
	public static PaymentCityModel getCity(Context context) {
		String json = getPreferences(context).getString(KEY_CITY, null);
		// isEmpty treats whitespace as absent, so a missing or blank value returns null without
		// calling Gson.
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		return new Gson().fromJson(json, PaymentCityModel.class);
	}

	public static void saveCity(Context context, PaymentCityModel city) {
		// Gson writes a null city as the text null, and getCity reads that back as null.
		getPreferences(context).edit().putString(KEY_CITY, new Gson().toJson(city)).commit();
	}

	// 缓存的省份列表JSON，没有时返回null
	public static String getProvinceJson(Context context) {
		return getPreferences(context).getString(KEY_PROVINCES, null);
	}

	public static void saveProvinceJson(Context context, String json) {
		getPreferences(context).edit().putString(KEY_PROVINCES, json).commit();
	}
}
