/*
 * Stand-in for xUtils 2's HttpUtils (shrunk name "g"): g(timeout) and a(method, url, callback) =
 * send(). The request runs on a worker thread; its callback runs on the main thread. Requests to
 * WeChat's web API (api.weixin.qq.com) are answered by the API stand-in.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class g {
	private final int timeout;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public g(int connTimeout) {
		this.timeout = connTimeout;
	}

	public <T> void a(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<T> callback) {
		callback.onStart();
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				try {
					// WeChat's web API can't be reached here: its stand-in is part of the API stand-in
					// (see UserEndpoints), so those requests go to the configured base URL.
					String target = url.contains("://api.weixin.qq.com/")
							? com.dorsario.lock.http.client.HttpClient.resolve(com.dorsario.lock.AppApplication.getInstance(), url)
							: url;
					HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					conn.setRequestMethod(method.name());
					final int status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					if (in != null) {
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
						in.close();
					}
					conn.disconnect();
					final String body = out.toString("UTF-8");
					mainHandler.post(new Runnable() {
						public void run() {
							if (status < 300) {
								callback.onSuccess(new ResponseInfo<T>((T) body, status));
							} else {
								callback.onFailure(new HttpException(status, body), body);
							}
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						public void run() {
							callback.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
						}
					});
				}
			}
		}).start();
	}
}
