/*
 * Stand-in for xUtils 2's RequestCallBack: the outcome of HttpUtils requests,
 * delivered on the main thread. The body arrives as text in ResponseInfo.result.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
	public void onStart() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
