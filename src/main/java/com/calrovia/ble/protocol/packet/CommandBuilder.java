/*
 * Mutable builder for Command; unset fields stay null and are then left out of the encoding.
 */
package com.calrovia.ble.protocol.packet;

import com.google.protobuf.ByteString;

class CommandBuilder {
	private Header2 header;
	private ByteString param;

	void setHeader(Header2 header) {
		this.header = header;
	}

	void setParam(ByteString param) {
		this.param = param;
	}

	Command build() {
		return new Command(header, param);
	}
}
