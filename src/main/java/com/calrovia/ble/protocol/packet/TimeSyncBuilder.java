/*
 * Mutable builder for TimeSync. The header stays null and the four numbers stay 0 unless set, and
 * zeros are still written as fields.
 */
package com.calrovia.ble.protocol.packet;

class TimeSyncBuilder {
	private Header2 header;
	private int mode;
	private int type;
	private int timeZone;
	private int timestamp;

	void setHeader(Header2 header) {
		this.header = header;
	}

	void setMode(int mode) {
		this.mode = mode;
	}

	void setType(int type) {
		this.type = type;
	}

	void setTimeZone(int timeZone) {
		this.timeZone = timeZone;
	}

	void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	TimeSync build() {
		return new TimeSync(header, mode, type, timeZone, timestamp);
	}
}
