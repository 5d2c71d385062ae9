/*
 * Stand-in for xUtils 2's HttpUtils: HttpUtils(timeout), send(method, url, callback) and
 * download(url, target, callback). A request runs on a worker thread; its callback runs on the main
 * thread. send's requests to WeChat's web API (api.weixin.qq.com) are answered by the API stand-in;
 * download fetches the url into the target file.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final Handler main = new Handler(Looper.getMainLooper());
	private final int timeout;

	/** xUtils' default connection timeout (15 s); download does not use it. */
	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int connTimeout) {
		this.timeout = connTimeout;
	}

	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<T> callback) {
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
					main.post(new Runnable() {
						public void run() {
							if (status < 300) {
								callback.onSuccess(new ResponseInfo<T>((T) body, status));
							} else {
								callback.onFailure(new HttpException(status, body), body);
							}
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							callback.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	public void download(final String url, final String target, final RequestCallBack<File> callback) {
		callback.onStart();
		new Thread("download") {
			@Override
			public void run() {
				final File file = new File(target);
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					final int code = connection.getResponseCode();
					if (code != 200) {
						fail(new HttpException(code, "HTTP " + code), "HTTP " + code);
						return;
					}
					file.getParentFile().mkdirs();
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
					main.post(new Runnable() {
						public void run() {
							callback.onSuccess(new ResponseInfo<File>(file, code));
						}
					});
				} catch (IOException e) {
					fail(new HttpException(e.getMessage(), e), String.valueOf(e.getMessage()));
				}
			}

			private void fail(final HttpException error, final String msg) {
				main.post(new Runnable() {
					public void run() {
						callback.onFailure(error, msg);
					}
				});
			}
		}.start();
	}
}
