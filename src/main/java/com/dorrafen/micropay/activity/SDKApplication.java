/*
 * Holds a process-wide static cache map, reads manifest meta-data, and maps card-type and currency
 * codes to display labels. The constructor stores the singleton and creates the cache, so the
 * static methods rely on the application having been constructed. Entries under
 * PayConstants.CACHE_KEY are also persisted in the "cache" SharedPreferences, so they outlive
 * clearCache and are reloaded on demand.
 */
package com.dorrafen.micropay.activity;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dorrafen.micropay.payplugin.res.ResLoader;
import com.dorrafen.micropay.util.PayConstants;

import java.util.HashMap;

/**
 * 程序入口
 * 
 */
public class SDKApplication extends Application {
	private static SDKApplication instance;

	private static HashMap<String, Object> cache;
	public SDKApplication() {
		instance = this;
		cache = new HashMap<String, Object>();
	}

	public static SDKApplication getInstance() {
		return instance;
	}

	// 获取卡类型名称
	public static String getCardTypeName(String cardType) {
		// Any value other than "DEBIT_CARD", including null, yields the credit-card label.
		return "DEBIT_CARD".equals(cardType) ? "储蓄卡" : "信用卡";
	}

	// 清除所有缓存
	public static void clearCache() {
		// Also releases ResLoader resources and recycles its bitmaps; the persisted CACHE_KEY
		// value survives in SharedPreferences.
		cache.clear();
		ResLoader.clearUp();
	}

	// 获取货币符号
	public static String getCurrencySymbol(String currencyCode) {
		// A null or unlisted code falls through to the yen sign.
		return "CNY".equals(currencyCode) ? "元"
				: "USD".equals(currencyCode) ? "＄"
						: "JPY".equals(currencyCode) ? "日元"
								: "KRW".equals(currencyCode) ? "韩元"
										: "GBP".equals(currencyCode) ? "\u82f1\u9551"
												: "EUR".equals(currencyCode) ? "欧元"
														: "\u00a5";
	}

	// 获取Meta整形值
	public final int getMetaInt(String key, int defValue) {
		ApplicationInfo appInfo;
		try {
			appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			// If the manifest has no meta-data block or the key is missing, defValue is returned.
			return appInfo.metaData == null ? defValue : appInfo.metaData.getInt(key, defValue);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is only logged, and defValue is returned below.
			Log.w("SDKApplicatino", e.getMessage());
		}
		return defValue;
	}

	// 取缓存值
	public final Object getCachedValue(String key) {
		// Lazily reloads the persisted value only for CACHE_KEY and only when the map lacks it;
		// other keys come from the map alone.
		if (PayConstants.CACHE_KEY.equals(key) && !cache.containsKey(key)) {
			SharedPreferences sp = getSharedPreferences("cache", 0);
			String baseCode = sp.getString(PayConstants.CACHE_KEY, null);
			// If nothing was persisted, the map stays unchanged and null is returned.
			if (baseCode != null) {
				cache.put(key, baseCode);
			}
		}
		return cache.get(key);
	}

	// 获取Meta字符串
	public final String getMetaString(String key, String defValue) {
		ApplicationInfo appInfo;
		try {
			appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			return appInfo.metaData == null ? defValue : appInfo.metaData.getString(key, defValue);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("SDKApplicatino", e.getMessage());
		}
		return defValue;
	}

	// 存值
	public final void putCachedValue(String key, Object value) {
		// For this key, value must be non-null, because its toString() is what gets persisted.
		if (PayConstants.CACHE_KEY.equals(key)) {
			SharedPreferences sp = getSharedPreferences("cache", 0);
			// commit() writes synchronously, so the value is on disk before the map is updated.
			sp.edit().putString(PayConstants.CACHE_KEY, value.toString())
					.commit();
		}
		cache.put(key, value);
	}

}
