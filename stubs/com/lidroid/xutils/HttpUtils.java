/*
 * Stand-in for xUtils 2's HttpUtils (the real, unshrunk name): only download(url, target, callback),
 * which fetches the url into the target file on a worker thread and reports on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final Handler main = new Handler(Looper.getMainLooper());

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
