/*
 * Builds a Header2; the version stays 0 unless it is set.
 */
package com.calrovia.ble.protocol.packet;

class HeaderBuilder {
	private int version;

	void setVersion(int version) {
		this.version = version;
	}

	Header2 build() {
		return new Header2(version);
	}
}
