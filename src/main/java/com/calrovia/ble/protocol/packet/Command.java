/*
 * Protobuf command message: the header is nested as length-delimited field 1 and the param bytes
 * go in field 2, each left out when null.
 */
package com.calrovia.ble.protocol.packet;

import com.google.protobuf.ByteString;

class Command {
	final Header2 header;
	final ByteString param;

	Command(Header2 header, ByteString param) {
		this.header = header;
		this.param = param;
	}

	byte[] toByteArray() {
		return AirSyncMessages.encode(out -> {
			if (header != null) {
				out.writeByteArray(1, header.toByteArray());
			}
			if (param != null) {
				out.writeBytes(2, param);
			}
		});
	}
}
