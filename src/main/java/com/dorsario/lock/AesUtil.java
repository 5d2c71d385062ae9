/*
 * Decrypts a hex string with AES/ECB/PKCS5Padding, using the UTF-8 password bytes as the key. It
 * returns the UTF-8 plain text, or an empty string on any failure.
 */
package com.dorsario.lock;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 门禁用户数据的解密：AES/ECB，十六进制密文；密钥为钥匙密码补齐（或截取）到 keyLength 字节
 */
class AesUtil {

	static String decrypt(String hex, String password, int keyLength) {
		if (hex == null || password == null) {
			return "";
		}
		try {
			// Arrays.copyOf pads a short password with zero bytes and cuts a long one to
			// keyLength; AES accepts 16, 24 or 32 bytes.
			byte[] key = Arrays.copyOf(password.getBytes("UTF-8"), keyLength);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			// Two hex digits per byte; a trailing odd digit is ignored.
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			// Bad hex, an unsupported key length and a wrong password all end here and yield an
			// empty string.
			return "";
		}
	}
}
