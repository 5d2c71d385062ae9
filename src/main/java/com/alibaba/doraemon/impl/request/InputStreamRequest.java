/*
 * Turns a network or cached reply into a RequestInputStream and hands it to the listener, for a
 * request that uses the default retry policy. When the reply carries no data, the body is looked
 * up in up to three cache clients instead. Request parameters and a raw body are kept per instance
 * and offered to the base request when it builds the call.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;

import java.util.HashMap;
import java.util.Map;

public class InputStreamRequest extends VolleyRequest<RequestInputStream> {

	private byte[] mRequestBody = null;
	private Map<String, String> mRequestParams = new HashMap<String, String>();

	public InputStreamRequest() {
		setRetryPolicy(new DefaultRetryPolicy());
	}

	@Override
	protected VolleyResponse<RequestInputStream> parseNetworkResponse(NetworkResponse response) {

		// A null or failed reply becomes an error; the ParseError keeps the reply only when there
		// is one.
		if (response == null || response.isSuccess == false) {
			return response != null ? VolleyResponse.<RequestInputStream> error(new ParseError(response))
			        : VolleyResponse.<RequestInputStream> error(new ParseError());
		}

		VolleyResponse<RequestInputStream> responseData = null;

		if (response.data != null) {

			int length = response.data.size();

			// The stream reads the pooled buffer directly, and the buffer's size is reported as
			// the content length.
			OutInputStream inputStream = OutInputStream.fromPooledByteBuffer(response.data, length);

			responseData = VolleyResponse.<RequestInputStream> success(response.statusCode, inputStream, length,
			        response.headers);
		} else {
			// Lookup order is the request's own cache client, then the default cache only if
			// shouldCache() is true, then the temporary cache; the first non-null hit wins.
			Response cacheData = null;
			CacheClient cacheClient = getCacheClient();
			if (cacheClient != null) {
				cacheData = cacheClient.onReadData(getRequest());
			}
			if (cacheData == null) {
				if (shouldCache()) {
					cacheData = CacheClientManager.getInstance().getDefaultCacheClient().onReadData(getRequest());
				}
				if (cacheData == null) {
					cacheData = CacheClientManager.getInstance().getTmpCacheClient().onReadData(getRequest());
				}
			}

			// If every cache misses, the result is an error even though the reply succeeded.
			responseData = cacheData != null ? VolleyResponse.<RequestInputStream> success(response.statusCode,
			        cacheData.getResponseBody(), cacheData.dataLength(), cacheData.getResponseHeaders()) : VolleyResponse
			        .<RequestInputStream> error(new ParseError());
		}

		return responseData;
	}

	@Override
	protected void deliverResponse(int statusCode, RequestInputStream response, long contentLength,
	        Map<String, String> headers) {
		// With no listener set, the response is dropped.
		if (mListener != null) {
			mListener.onResponse(statusCode, response, contentLength, headers);
		}
	}

	public void setRequestBody(byte[] data) {
		mRequestBody = data;
	}

	public void addRequestParams(String key, String value) {
		mRequestParams.put(key, value);
	}

	public void addReqeustParams(Map<String, String> params) {
		mRequestParams.putAll(params);
	}

	@Override
	protected Map<String, String> getParams() {
		return mRequestParams;
	}

	@Override
	public byte[] getPostBody() {
		// A null or zero-length body falls back to the superclass body.
		return mRequestBody != null && mRequestBody.length > 0 ? mRequestBody : super.getPostBody();
	}
}
