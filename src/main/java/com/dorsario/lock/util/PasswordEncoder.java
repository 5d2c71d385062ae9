/*
 * Turns a password into the lowercase hex of its MD5 digest, and returns null for a null password.
 */
package com.dorsario.lock.util;

import java.security.MessageDigest;

/**
 * 密码在本地保存和提交服务器前统一做MD5（32位小写十六进制）
 */
public class PasswordEncoder {

	public static String encode(String password) {
		if (password == null) {
			return null;
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(password.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes a negative byte positive, so -1 becomes 255 and prints
				// as ff. %02x pads 10 to 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
