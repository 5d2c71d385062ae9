/*
 * Hands out a fresh, empty RequestBuilder for each request.
 */
package com.calrovia.ble.protocol.packet;

class RequestFactory {
	static RequestBuilder newBuilder() {
		return new RequestBuilder();
	}
}
