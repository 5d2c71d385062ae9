/*
 * Protocol header holding a version, always encoded as int32 field 1; for example, version 1
 * encodes as bytes 08 01.
 */
package com.calrovia.ble.protocol.packet;

class Header2 {
	final int version;

	Header2(int version) {
		this.version = version;
	}

	static HeaderBuilder newBuilder() {
		return new HeaderBuilder();
	}

	byte[] toByteArray() {
		return AirSyncMessages.encode(out -> out.writeInt32(1, version));
	}
}
