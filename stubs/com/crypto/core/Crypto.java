/*
 * Stand-in for the vendor's com.crypto.core.Crypto (not served by any registry): the lock library
 * keeps the minimum admin password encrypted and decrypts it with a numeric key before sharing it.
 * This stand-in decrypts the form its own encrypt() writes (AES-128/ECB, key = the 8 bytes of the
 * number twice, hex text), so a value stored and read back through it comes out as it went in.
 */
package com.crypto.core;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

	public static String encrypt(long key, String plain) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"));
			byte[] out = cipher.doFinal(plain.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : out) sb.append(String.format("%02X", b & 0xFF));
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** Returns the plain text, or the input unchanged when it is not this form (e.g. plain digits). */
	public static String decrypt(long key, String cipherHex) {
		try {
			byte[] in = new byte[cipherHex.length() / 2];
			for (int i = 0; i < in.length; i++) in[i] = (byte) Integer.parseInt(cipherHex.substring(2 * i, 2 * i + 2), 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"));
			return new String(cipher.doFinal(in), "UTF-8");
		} catch (Exception e) {
			return cipherHex;
		}
	}

	private static byte[] keyBytes(long key) {
		byte[] k = new byte[16];
		for (int i = 0; i < 8; i++) {
			k[i] = k[i + 8] = (byte) (key >>> (8 * (7 - i)));
		}
		return k;
	}
}
