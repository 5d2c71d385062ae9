package com.dorsario.lock.http.client;

/**
 * Answer of one HttpClient request, delivered on the main thread: onStart before the request goes
 * out, then either onSuccess with the response body or onFailure with the reason.
 */
public abstract class HttpCallback {

	public void onStart() {
	}

	public abstract void onSuccess(String result);

	public void onFailure(String error) {
	}
}
