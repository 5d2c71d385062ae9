/*
 * Collects a header and command through setters; build() passes whichever were set, or null, into
 * a new Request.
 */
package com.calrovia.ble.protocol.packet;

import com.google.protobuf.ByteString;

class RequestBuilder {
	private Header2 header;
	private ByteString command;

	void setHeader(Header2 header) {
		this.header = header;
	}

	void setCommand(ByteString command) {
		this.command = command;
	}

	Request build() {
		return new Request(header, command);
	}
}
