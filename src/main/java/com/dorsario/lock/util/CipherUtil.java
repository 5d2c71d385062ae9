/*
 * Encrypts or decrypts hex strings with DES in ECB mode without padding: hex to bytes, then the
 * cipher, then back to uppercase hex.
 */
package com.dorsario.lock.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 钥匙密文的分组加解密：每组16位十六进制（8字节），DES/ECB，
 * 密钥取key字符串的前8个字节；输入输出都是大写十六进制。
 */
public class CipherUtil {

	public static String encrypt(String hex, String key) {
		return run(Cipher.ENCRYPT_MODE, hex, key);
	}

	public static String decrypt(String hex, String key) {
		return run(Cipher.DECRYPT_MODE, hex, key);
	}

	private static String run(int mode, String hex, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
			cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(
					new DESKeySpec(key.getBytes("UTF-8"))));
			return toHex(cipher.doFinal(fromHex(hex)));
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static byte[] fromHex(String hex) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return data;
	}

	private static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// Masking with 0xff keeps negative bytes positive, so byte -1 prints as FF.
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
