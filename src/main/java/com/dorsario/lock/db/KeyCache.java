/*
 * Forwards removal of one lock's cached key, looked up by MAC, to HexEncoder.
 */
package com.dorsario.lock.db;

import android.content.Context;

import com.ble.core.HexEncoder;

/**
 * 已读出的锁钥匙的缓存：删除钥匙后去掉这把锁的缓存，下次重新从本地读取
 */
public class KeyCache {
	private static KeyCache instance;

	/**
	 * Static and synchronized, so two first callers at once still create only one instance.
	 */
	public static synchronized KeyCache getInstance(Context context) {
		if (instance == null) {
			instance = new KeyCache();
		}
		return instance;
	}

	public void remove(String mac) {
		HexEncoder.removeCachedKey(mac);
	}
}
