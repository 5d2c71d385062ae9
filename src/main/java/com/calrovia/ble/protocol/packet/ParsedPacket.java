/*
 * Decodes a device packet, keeping only the Response in field 2 and skipping every other field,
 * including the header.
 */
package com.calrovia.ble.protocol.packet;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/** 设备送来的包：header 后带一个 Response */
class ParsedPacket {
	private Response response;

	static ParsedPacket parseFrom(byte[] data) throws InvalidProtocolBufferException {
		ParsedPacket packet = new ParsedPacket();
		try {
			CodedInputStream in = CodedInputStream.newInstance(data);
			int tag;
			while ((tag = in.readTag()) != 0) {
				// Tag 18 is field 2 with wire type 2 (length-delimited); if the field repeats, the
				// last copy wins.
				if (tag == ((2 << 3) | 2)) {
					packet.response = Response.parseFrom(in.readBytes());
				} else if (!in.skipField(tag)) {
					break;
				}
			}
		} catch (InvalidProtocolBufferException e) {
			throw e;
		} catch (IOException e) {
			// Other read errors are rewrapped, so callers only ever see
			// InvalidProtocolBufferException.
			throw new InvalidProtocolBufferException(e.getMessage());
		}
		// The response stays null when field 2 is absent.
		return packet;
	}

	Response getResponse() {
		return response;
	}
}
