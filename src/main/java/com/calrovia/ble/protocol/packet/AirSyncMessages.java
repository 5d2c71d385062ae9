package com.calrovia.ble.protocol.packet;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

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

class HeaderBuilder {
	private int version;

	void setVersion(int version) {
		this.version = version;
	}

	Header2 build() {
		return new Header2(version);
	}
}

class Request {
	final Header2 header;
	final ByteString command;

	Request(Header2 header, ByteString command) {
		this.header = header;
		this.command = command;
	}

	byte[] toByteArray() {
		return AirSyncMessages.encode(out -> {
			if (header != null) {
				out.writeByteArray(1, header.toByteArray());
			}
			if (command != null) {
				out.writeBytes(2, command);
			}
		});
	}
}

class RequestBuilder {
	private Header2 header;
	private ByteString command;

	void setHeader(Header2 header) {
		this.header = header;
	}

	void setCommand(ByteString command) {
		this.command = command;
	}

	Request build() {
		return new Request(header, command);
	}
}

class RequestFactory {
	static RequestBuilder newBuilder() {
		return new RequestBuilder();
	}
}

class Command {
	final Header2 header;
	final ByteString param;

	Command(Header2 header, ByteString param) {
		this.header = header;
		this.param = param;
	}

	byte[] toByteArray() {
		return AirSyncMessages.encode(out -> {
			if (header != null) {
				out.writeByteArray(1, header.toByteArray());
			}
			if (param != null) {
				out.writeBytes(2, param);
			}
		});
	}
}

class CommandBuilder {
	private Header2 header;
	private ByteString param;

	void setHeader(Header2 header) {
		this.header = header;
	}

	void setParam(ByteString param) {
		this.param = param;
	}

	Command build() {
		return new Command(header, param);
	}
}

class CommandFactory {
	static CommandBuilder newBuilder() {
		return new CommandBuilder();
	}
}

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
			out.writeSInt32(4, timeZone);
			out.writeInt32(5, timestamp);
		});
	}
}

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

class TimeSyncFactory {
	static TimeSyncBuilder newBuilder() {
		return new TimeSyncBuilder();
	}
}

class Encrypted {
	final ByteString key;
	final ByteString data;

	Encrypted(ByteString key, ByteString data) {
		this.key = key;
		this.data = data;
	}

	byte[] toByteArray() {
		return AirSyncMessages.encode(out -> {
			if (key != null) {
				out.writeBytes(1, key);
			}
			if (data != null) {
				out.writeBytes(2, data);
			}
		});
	}
}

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

class EncryptionFactory {
	static EncryptedBuilder newBuilder() {
		return new EncryptedBuilder();
	}
}

/** 设备送来的包：header 后带一个 Response */
class ParsedPacket {
	private Response response;

	static ParsedPacket parseFrom(byte[] data) throws InvalidProtocolBufferException {
		ParsedPacket packet = new ParsedPacket();
		try {
			CodedInputStream in = CodedInputStream.newInstance(data);
			int tag;
			while ((tag = in.readTag()) != 0) {
				if (tag == ((2 << 3) | 2)) {
					packet.response = Response.parseFrom(in.readBytes());
				} else if (!in.skipField(tag)) {
					break;
				}
			}
		} catch (InvalidProtocolBufferException e) {
			throw e;
		} catch (IOException e) {
			throw new InvalidProtocolBufferException(e.getMessage());
		}
		return packet;
	}

	Response getResponse() {
		return response;
	}
}

class Response {
	private String text = "";

	static Response parseFrom(ByteString bytes) throws IOException {
		Response response = new Response();
		CodedInputStream in = bytes.newCodedInput();
		int tag;
		while ((tag = in.readTag()) != 0) {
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
		return AirSyncMessages.encode(out -> out.writeString(1, text));
	}
}

/** 加密推送的会话密钥：每次启动随机生成 16 字节 */
class KeyProvider {
	private static ByteString key;

	static synchronized ByteString getKey() {
		if (key == null) {
			byte[] bytes = new byte[16];
			new SecureRandom().nextBytes(bytes);
			key = ByteString.copyFrom(bytes);
		}
		return key;
	}
}
