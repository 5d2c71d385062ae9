/*
 * Holds an AirSync request's header and command, and encodes them as protobuf fields 1 and 2.
 */
package com.calrovia.ble.protocol.packet;

import com.google.protobuf.ByteString;

class Request {
	final Header2 header;
	final ByteString command;

	Request(Header2 header, ByteString command) {
		this.header = header;
		this.command = command;
	}

	byte[] toByteArray() {
		return AirSyncMessages.encode(out -> {
			// A null header or command is left out of the encoded bytes.
			if (header != null) {
				out.writeByteArray(1, header.toByteArray());
			}
			if (command != null) {
				out.writeBytes(2, command);
			}
		});
	}
}
