/*
 * Base class for the payment AsyncTasks. A subclass's doInBackground builds a parameter map and
 * calls post, which blocks its worker thread until the callback-based HttpClient answers. It then
 * hands a parsed HttpResult, or null, to onPostExecute on the UI thread.
 */
package com.dorsario.payment;

import android.content.Context;
import android.os.AsyncTask;

import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.http.client.HttpCallback;
import com.dorsario.lock.http.client.HttpClient;
import com.dorsario.lock.http.client.ParamsBuilder;
import com.lidroid.xutils.http.RequestParams;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 缴费接口的异步任务：在后台线程里同步请求一次接口，把返回的 HttpResult 交给 onPostExecute。
 * 网络错误或解析失败时结果为 null。
 */
abstract class PayApiTask<Params> extends AsyncTask<Params, Void, HttpResult> {

	protected final Context context;

	PayApiTask(Context context) {
		this.context = context;
	}

	/**
	 * 同步请求：参数同时放进 map 和 RequestParams，由 ParamsBuilder 加上签名。
	 */
	protected HttpResult post(String url, Map<String, Object> map) {
		RequestParams params = new RequestParams();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// Null values go out as empty strings, because String.valueOf(null) would send the
			// text "null".
			params.addBodyParameter(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
		}
		// ParamsBuilder.build receives both the map and the filled params, and its return value
		// replaces params.
		params = ParamsBuilder.build(context, map, params);

		// The one-element array lets the anonymous callback hand the body back, since captured
		// locals must be final.
		final String[] body = new String[1];
		final CountDownLatch latch = new CountDownLatch(1);
		new HttpClient(context, false).post(url, params, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				body[0] = result;
				latch.countDown();
			}

			@Override
			public void onFailure(String error) {
				latch.countDown();
			}
		});
		try {
			// Waits until either callback counts down. After onFailure, body[0] is still null, so
			// post returns null.
			latch.await();
			return body[0] == null ? null : HttpResult.parse(body[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
