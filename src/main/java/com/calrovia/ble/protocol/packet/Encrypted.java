/*
 * Protobuf pair with key bytes in field 1 and data bytes in field 2; a null field is skipped when
 * encoding.
 */
package com.calrovia.ble.protocol.packet;

import com.google.protobuf.ByteString;

class Encrypted {
	final ByteString key;
	final ByteString data;

	Encrypted(ByteString key, ByteString data) {
		this.key = key;
		this.data = data;
	}

	byte[] toByteArray() {
		return AirSyncMessages.encode(out -> {
			if (key != null) {
				out.writeBytes(1, key);
			}
			if (data != null) {
				out.writeBytes(2, data);
			}
		});
	}
}
