/*
 * Stand-in for the Yiji micro-pay SDK's com.dorrafen.http.RequestFields (vendor SDK, not served;
 * shaped like android-async-http's RequestParams): the form fields of one gateway request.
 */
package com.dorrafen.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestFields {

	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			fields.put(key, value);
		}
	}

	/** application/x-www-form-urlencoded body */
	String toForm() {
		StringBuilder form = new StringBuilder();
		try {
			for (Map.Entry<String, String> field : fields.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(field.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return form.toString();
	}
}
