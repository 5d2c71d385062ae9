/*
 * Wraps a background request so that subclasses only fetch the raw reply in doInBackground and
 * handle the parsed result in doStuffWithResult. The optional progress dialog opened in
 * onPreExecute is closed in both onPostExecute and onCancelled.
 */
package com.dorsario.lock.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dorsario.lock.R;
import com.dorsario.lock.bean.HttpResult;
import com.dorsario.lock.exception.LockException;
import com.dorsario.lock.http.client.HttpClient;

/**
 * 后台请求接口的异步任务：子类在doInBackground里发请求并返回服务器的原始应答，
 * 这里在主线程把应答解析成HttpResult交给doStuffWithResult；解析不了时交给它null。
 */
public abstract class HttpAsyncTask<Params, Result> extends AsyncTask<Params, Void, Result> {

	protected Context mContext;
	private final boolean showDialog;
	private ProgressDialog dialog;

	public HttpAsyncTask(Context context, boolean showDialog) {
		this.mContext = context;
		this.showDialog = showDialog;
	}

	// 当前是否有网络
	public boolean isNetConnetcted() {
		return HttpClient.isNetworkAvailable(mContext);
	}

	@Override
	protected void onPreExecute() {
		// A ProgressDialog needs an Activity window, so a non-Activity context just runs without
		// one; the dialog is indeterminate and cannot be cancelled.
		if (showDialog && mContext instanceof Activity) {
			dialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.loading), true, false);
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		HttpResult httpResult = null;
		if (result != null) {
			try {
				// Result is turned into text with String.valueOf, so any result type whose string
				// form is the reply works.
				httpResult = HttpResult.parse(String.valueOf(result));
			} catch (LockException e) {
				e.printStackTrace();
			}
		}
		doStuffWithResult(httpResult);
	}

	@Override
	protected void onCancelled() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public abstract void doStuffWithResult(HttpResult result);
}
