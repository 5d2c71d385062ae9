/*
 * Creates one random 16-byte key on the first request and returns that same key for the rest of
 * the process.
 */
package com.calrovia.ble.protocol.packet;

import com.google.protobuf.ByteString;

import java.security.SecureRandom;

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
