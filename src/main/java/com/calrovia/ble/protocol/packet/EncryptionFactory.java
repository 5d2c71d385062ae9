/*
 * Returns a new EncryptedBuilder on every call, so builders are never shared.
 */
package com.calrovia.ble.protocol.packet;

class EncryptionFactory {
	static EncryptedBuilder newBuilder() {
		return new EncryptedBuilder();
	}
}
