/*
 * Collects key and data; each build call makes a new Encrypted from the current values.
 */
package com.calrovia.ble.protocol.packet;

import com.google.protobuf.ByteString;

class EncryptedBuilder {
	private ByteString key;
	private ByteString data;

	void setKey(ByteString key) {
		this.key = key;
	}

	void setData(ByteString data) {
		this.data = data;
	}

	Encrypted build() {
		return new Encrypted(key, data);
	}
}
