package com.calrovia.ble.protocol.packet;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微信 AirSync 包体（protobuf 编码）。字段号：Header{1 version}，Request{1 header, 2 command}，
 * Command{1 header, 2 param}，TimeSync{1 header, 2 mode, 3 type, 4 timeZone, 5 timestamp}，
 * Encrypted{1 key, 2 data}，ParsedPacket{1 header, 2 response}，Response{1 text}。
 */
final class AirSyncMessages {
	private AirSyncMessages() {
	}

	interface Writer {
		void write(CodedOutputStream out) throws IOException;
	}

	static byte[] encode(Writer writer) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			CodedOutputStream out = CodedOutputStream.newInstance(bytes);
			writer.write(out);
			out.flush();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
