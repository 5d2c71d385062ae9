/*
 * Sends form or multipart POST requests with HttpURLConnection, either in the background through
 * send or on the caller's thread through the static request. send can show a blocking progress
 * dialog, then calls onStart, resolves the URL, runs execute on a shared thread pool and posts the
 * outcome to the main thread, where the dialog is dismissed before onSuccess or onFailure. execute
 * picks encodeForm or encodeMultipart by whether params hold files, and throws on any status
 * outside 2xx.
 */
package com.dorsario.lock.http.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.dorsario.lock.R;
import com.dorsario.lock.exception.LockException;
import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts xUtils params to the lock API and hands the response body to an HttpCallback on the main
 * thread. The API is one backend whatever host a caller names: the path after the host is sent to
 * the base URL kept in the "api" preferences under "base_url" (R.string.api_base_url by default).
 */
public class HttpClient {

	/**
	 * Shared by all instances; a cached pool adds threads as concurrent requests need them.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	/**
	 * In milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 30000;

	private final Context context;
	private final boolean showDialog;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whatever thread send is called
	 * from.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public HttpClient(Context context) {
		this(context, true);
	}

	public HttpClient(Context context, boolean showDialog) {
		this.context = context;
		this.showDialog = showDialog;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	public static String getBaseUrl(Context context) {
		String base = context.getSharedPreferences("api", Context.MODE_PRIVATE).getString("base_url",
				context.getString(R.string.api_base_url));
		// Ensures one trailing slash so resolve can append a path directly.
		return base.endsWith("/") ? base : base + "/";
	}

	/** A relative path, or an absolute URL whose path is kept, on the configured base URL. */
	public static String resolve(Context context, String url) {
		String path = url;
		int scheme = url.indexOf("://");
		if (scheme >= 0) {
			int slash = url.indexOf('/', scheme + 3);
			path = slash < 0 ? "" : url.substring(slash + 1);
		}
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return getBaseUrl(context) + path;
	}

	public void post(String url, RequestParams params, HttpCallback callback) {
		send(url, params, callback);
	}

	public void request(String url, RequestParams params, HttpCallback callback) {
		send(url, params, callback);
	}

	/**
	 * The same post made on the calling thread (for AsyncTasks): the fields of the map and the
	 * files, if any, go out and the response body comes back.
	 */
	public static String request(Context context, String url, Map<String, Object> values,
			Map<String, File> files) throws LockException {
		RequestParams params = new RequestParams();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			// Values are turned into strings with String.valueOf; a null stays null, and
			// encodeForm sends it as empty.
			params.addBodyParameter(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
		}
		if (files != null) {
			for (Map.Entry<String, File> entry : files.entrySet()) {
				// Adding any file makes execute use multipart encoding.
				params.addBodyParameter(entry.getKey(), entry.getValue(), null);
			}
		}
		try {
			return execute(resolve(context, url), params);
		} catch (Exception e) {
			// Any failure, including a status outside 2xx from execute, comes out as a
			// LockException with the original message.
			throw LockException.wrap(e);
		}
	}

	public void send(final String url, final RequestParams params, final HttpCallback callback) {
		// The dialog needs an Activity context; with any other context no dialog is shown even
		// when showDialog is true, and the dialog cannot be cancelled.
		final ProgressDialog dialog = showDialog && context instanceof Activity ? ProgressDialog.show(
				context, null, context.getString(R.string.loading), true, false) : null;
		if (callback != null) {
			// onStart runs on the caller's thread before the request is queued.
			callback.onStart();
		}
		final String target = resolve(context, url);
		EXECUTOR.execute(new Runnable() {
			public void run() {
				String body = null;
				String error = null;
				try {
					body = execute(target, params);
				} catch (Exception e) {
					// The message is preferred, and toString covers exceptions without one, so
					// onFailure never gets null from this path.
					error = e.getMessage() == null ? e.toString() : e.getMessage();
				}
				final String result = body;
				final String failure = error;
				handler.post(new Runnable() {
					public void run() {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (callback == null) {
							return;
						}
						if (failure == null) {
							callback.onSuccess(result);
						} else {
							callback.onFailure(failure);
						}
					}
				});
			}
		});
	}

	static String execute(String target, RequestParams params) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		byte[] payload;
		// With no params or no files the body is a URL-encoded form; an empty form sends an empty
		// body.
		if (params == null || params.getFiles().isEmpty()) {
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			payload = encodeForm(params).getBytes("UTF-8");
		} else {
			String boundary = "----lock" + System.currentTimeMillis();
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			payload = encodeMultipart(params, boundary);
		}
		OutputStream out = connection.getOutputStream();
		out.write(payload);
		out.close();
		int status = connection.getResponseCode();
		// E.g. 200 and 204 pass, while 404 gives 4 and throws; the error body is never read.
		if (status / 100 != 2) {
			throw new IllegalStateException("HTTP " + status);
		}
		return new String(readAll(connection.getInputStream()), "UTF-8");
	}

	static String encodeForm(RequestParams params) throws Exception {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// Key and value are URL-encoded in UTF-8; e.g. the value "a b" becomes "a+b".
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		return form.toString();
	}

	static byte[] encodeMultipart(RequestParams params, String boundary) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes("UTF-8"));
		}
		// Fields are written before files, each part opened by the boundary line; the closing
		// boundary with trailing dashes ends the body.
		for (Map.Entry<String, File> entry : params.getFiles().entrySet()) {
			String type = params.getFileType(entry.getKey());
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + entry.getValue().getName() + "\"\r\nContent-Type: "
					+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(entry.getValue());
			// Whole files are read into memory, so the payload is the sum of all file sizes plus
			// the part headers.
			out.write(readAll(in));
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Loops until read returns -1 at end of stream, then closes the stream.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
