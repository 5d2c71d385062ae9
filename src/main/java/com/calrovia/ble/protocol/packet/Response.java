/*
 * Text reply carried in string field 1, parsed from protobuf bytes and encoded back to them.
 */
package com.calrovia.ble.protocol.packet;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;

import java.io.IOException;

class Response {
	/**
	 * Stays empty when field 1 is absent, so getText does not return null.
	 */
	private String text = "";

	static Response parseFrom(ByteString bytes) throws IOException {
		Response response = new Response();
		CodedInputStream in = bytes.newCodedInput();
		int tag;
		while ((tag = in.readTag()) != 0) {
			// Tag 10 is field 1, length-delimited; the string is read as UTF-8.
			if (tag == ((1 << 3) | 2)) {
				response.text = in.readString();
			} else if (!in.skipField(tag)) {
				break;
			}
		}
		return response;
	}

	String getText() {
		return text;
	}

	byte[] toByteArray() {
		// Field 1 is written even when the text is empty.
		return AirSyncMessages.encode(out -> out.writeString(1, text));
	}
}
