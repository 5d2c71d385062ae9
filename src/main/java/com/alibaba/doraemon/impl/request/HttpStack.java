package com.alibaba.doraemon.impl.request;

import java.util.Map;

import org.apache.http.HttpResponse;

/**
 *
 * An HTTP stack abstraction.
 *
 */
public interface HttpStack {

	/**
	 * Performs an HTTP request with the given parameters.
	 */
	public HttpResponse performRequest(VolleyRequest<?> request, Map<String, String> additionalHeaders);
}
