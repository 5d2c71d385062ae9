/*
 * Time-sync message: a nested header in field 1, then mode, type, time zone and timestamp in
 * fields 2 to 5.
 */
package com.calrovia.ble.protocol.packet;

class TimeSync {
	final Header2 header;
	final int mode;
	final int type;
	final int timeZone;
	final int timestamp;

	TimeSync(Header2 header, int mode, int type, int timeZone, int timestamp) {
		this.header = header;
		this.mode = mode;
		this.type = type;
		this.timeZone = timeZone;
		this.timestamp = timestamp;
	}

	byte[] toByteArray() {
		return AirSyncMessages.encode(out -> {
			if (header != null) {
				out.writeByteArray(1, header.toByteArray());
			}
			out.writeInt32(2, mode);
			out.writeInt32(3, type);
			// sint32 zigzag-encodes the time zone so negative values stay short: -8 becomes 15 and
			// 8 becomes 16.
			out.writeSInt32(4, timeZone);
			out.writeInt32(5, timestamp);
		});
	}
}
