/*
 * Returns a new TimeSyncBuilder each time it is called.
 */
package com.calrovia.ble.protocol.packet;

class TimeSyncFactory {
	static TimeSyncBuilder newBuilder() {
		return new TimeSyncBuilder();
	}
}
