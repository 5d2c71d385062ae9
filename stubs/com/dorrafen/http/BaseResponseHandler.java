/*
 * Stand-in for the Yiji micro-pay SDK's com.dorrafen.http.BaseResponseHandler (vendor SDK, not
 * served; shaped like android-async-http's AsyncHttpResponseHandler): the answer of one gateway
 * request, delivered on the main thread.
 */
package com.dorrafen.http;

import org.apache.http.Header;

public abstract class BaseResponseHandler {

	public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable);
}
