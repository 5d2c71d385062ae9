/*
 * Stand-in for the Yiji micro-pay SDK's com.dorrafen.http.HttpsRequestClient (vendor SDK, not
 * served; shaped like android-async-http's AsyncHttpClient): posts the form on a background thread
 * and hands the answer to the handler on the main thread. A 2xx answer is a success; anything else,
 * or no answer (there is no pay gateway here), is a failure.
 */
package com.dorrafen.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpsRequestClient {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void post(final String url, final RequestFields params, final BaseResponseHandler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				Header[] headers = null;
				byte[] body = null;
				Throwable error = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(30000);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write(params.toForm().getBytes("UTF-8"));
					out.close();
					status = connection.getResponseCode();
					List<Header> list = new ArrayList<Header>();
					for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
						if (field.getKey() != null) {
							for (String value : field.getValue()) {
								list.add(new BasicHeader(field.getKey(), value));
							}
						}
					}
					headers = list.toArray(new Header[list.size()]);
					InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
					if (in != null) {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						int n;
						while ((n = in.read(buffer)) != -1) {
							bytes.write(buffer, 0, n);
						}
						in.close();
						body = bytes.toByteArray();
					}
				} catch (Exception e) {
					error = e;
				}
				final int statusCode = status;
				final Header[] answerHeaders = headers;
				final byte[] answerBody = body;
				final Throwable answerError = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (answerError == null && statusCode >= 200 && statusCode < 300) {
							handler.onSuccess(statusCode, answerHeaders, answerBody);
						} else {
							handler.onFailure(statusCode, answerHeaders, answerBody, answerError);
						}
					}
				});
			}
		}).start();
	}
}
