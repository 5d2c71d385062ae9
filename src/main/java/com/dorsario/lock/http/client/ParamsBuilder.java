/*
 * Signs outgoing request params. The business fields are sorted by key and joined as key=value
 * pairs, the request time is appended, and the result is hashed with MD5. The time and the hash
 * are then added as the body fields timestamp and sign. The three-argument build does this on
 * params the caller has already filled. The map form reuses it and merges the result into a field
 * map.
 */
package com.dorsario.lock.http.client;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Adds the request time and the signature of the business parameters to the params that go out.
 */
public class ParamsBuilder {

	public static RequestParams build(Context context, Map<String, Object> values, RequestParams params) {
		String timestamp = String.valueOf(System.currentTimeMillis());
		StringBuilder plain = new StringBuilder();
		// TreeMap orders keys by natural String order, so the signed text does not depend on the
		// caller's map order. For example, {userid=7, id=3} gives "id=3&userid=7&timestamp=T". A
		// null key throws here; a null value is written as "null".
		for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(values).entrySet()) {
			plain.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		// The timestamp is always appended last, outside the sort. An empty map gives just
		// "timestamp=T".
		plain.append("timestamp=").append(timestamp);
		// Only timestamp and sign are added here. The business fields in values are not copied
		// into params, so callers add them before calling.
		params.addBodyParameter("timestamp", timestamp);
		params.addBodyParameter("sign", md5(plain.toString()));
		return params;
	}

	/** The same signature put into a map of fields (for HttpClient.request). */
	public static Map<String, Object> build(Context context, Map<String, Object> values) {
		RequestParams signed = build(context, values, new RequestParams());
		// Copying leaves the caller's map unchanged. Signed entries overwrite any key of the same
		// name.
		Map<String, Object> all = new HashMap<String, Object>(values);
		all.putAll(signed.getParams());
		return all;
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff mask keeps negative bytes from sign-extending. Each byte becomes two
				// lowercase hex digits, 32 in all.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// A missing MD5 or UTF-8 support surfaces as an unchecked exception instead of a
			// checked one.
			throw new IllegalStateException(e);
		}
	}
}
