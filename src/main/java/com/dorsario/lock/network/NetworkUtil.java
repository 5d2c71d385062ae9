/*
 * Gives callers in the network package the same connectivity check as HttpClient, by delegating to
 * it.
 */
package com.dorsario.lock.network;

import android.content.Context;

import com.dorsario.lock.http.client.HttpClient;

/**
 * 网络状态
 */
public class NetworkUtil {

	// 有可用（已连接或正在连接）的网络时返回true
	public static boolean isNetworkAvailable(Context context) {
		return HttpClient.isNetworkAvailable(context);
	}
}
