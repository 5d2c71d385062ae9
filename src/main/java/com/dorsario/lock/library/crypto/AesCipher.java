/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS7 padding. Each public call
 * zero-pads the caller's key to a multiple of 16 bytes and builds a key spec. It then hands off to
 * a private helper that gets a fresh Cipher, runs it in a single doFinal, and returns null after
 * logging any checked crypto failure. All calls share one constant IV, so decryption expects data
 * encrypted under that same IV and the same key bytes.
 */
package com.dorsario.lock.library.crypto;

import com.dorsario.lock.library.util.Log2;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	/**
	 * Constant IV shared by every encrypt and decrypt call; changing it corrupts the first block
	 * when decrypting data that was encrypted under the old bytes.
	 */
	private static final byte[] ivBytes = { 10, 1, 11, 5, 4, 15, 7, 9, 23, 3, 1, 6, 8, 12, 13, 91 };
	private static final IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

	/**
	 * Right-pads with zero bytes up to the next multiple of 16, e.g. a 10-byte key becomes 16
	 * bytes and a 20- or 24-byte key becomes 32. A length that is already a multiple of 16 comes
	 * back as the same array. Padded lengths above 32 are not valid AES key sizes, so init fails
	 * later and the caller gets null.
	 */
	private static byte[] padToBlockSize(byte[] key) {
		if (key.length % 16 != 0) {
			byte[] newKey = new byte[(key.length / 16 + 1) * 16];
			Arrays.fill(newKey, (byte)0);
			System.arraycopy(key, 0, newKey, 0, key.length);
			return newKey;
		}
		return key;
	}

	public static byte[] encrypt(byte[] plain, byte[] keyBytes) {
		String cipherAlgorithm = "AES/CBC/PKCS7Padding";
		// An empty key array passes through unpadded, and SecretKeySpec rejects it with an
		// IllegalArgumentException that nothing below catches.
		SecretKey key = new SecretKeySpec(padToBlockSize(keyBytes), "AES");
		return doEncrypt(cipherAlgorithm, key, ivSpec, plain);
	}

	/**
	 * Decrypts only the len bytes starting at offset, so a ciphertext inside a larger buffer needs
	 * no copy; len must be a multiple of 16 or the result is null.
	 */
	public static byte[] decryptRange(byte[] cipher, int offset, int len, byte[] keyBytes) {
		String cipherAlgorithm = "AES/CBC/PKCS7Padding";
		SecretKey key = new SecretKeySpec(padToBlockSize(keyBytes), "AES");
		return doDecrypt(cipherAlgorithm, key, ivSpec, cipher, offset, len);
	}

	public static byte[] decrypt(byte[] cipher, byte[] keyBytes) {
		return decryptRange(cipher, 0, cipher.length, keyBytes);
	}

	/**
	 * Returns the ciphertext, always 1 to 16 bytes longer than input because PKCS7 adds a whole
	 * block when the input is already aligned. Returns null after logging any checked exception;
	 * unchecked exceptions propagate.
	 */
	private static byte[] doEncrypt(String cipherAlgorithm,
			SecretKey secretKey, IvParameterSpec iv, byte[] input) {
		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance(cipherAlgorithm);

			cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
			return cipher.doFinal(input);
		} catch (NoSuchAlgorithmException e1) {
			Log2.e("AESAlgorithm", "no cipher getinstance support for "
					+ cipherAlgorithm);
		} catch (NoSuchPaddingException e2) {
			Log2.e("AESAlgorithm", "no cipher getinstance support for padding "
					+ cipherAlgorithm);
		} catch (InvalidKeyException e3) {
			Log2.e("AESAlgorithm", "invalid key exception");
		} catch (InvalidAlgorithmParameterException e4) {
			Log2.e("AESAlgorithm", "invalid algorithm parameter exception");
		} catch (IllegalBlockSizeException e5) {
			Log2.e("AESAlgorithm", "illegal block size exception");
		} catch (BadPaddingException e6) {
			Log2.e("AESAlgorithm", "bad padding exception");
		}
		return null;
	}

	/**
	 * Returns the plaintext with padding stripped, or null after logging; a wrong key or IV
	 * usually shows up here as BadPaddingException.
	 */
	private static byte[] doDecrypt(String cipherAlgorithm,
			SecretKey secretKey, IvParameterSpec iv, byte[] input, int offset,
			int len) {
		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance(cipherAlgorithm);

			cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

			return cipher.doFinal(input, offset, len);
		} catch (NoSuchAlgorithmException e1) {
			Log2.e("AESAlgorithm", "no cipher getinstance support for "
					+ cipherAlgorithm);
		} catch (NoSuchPaddingException e2) {
			Log2.e("AESAlgorithm", "no cipher getinstance support for padding "
					+ cipherAlgorithm);
		} catch (InvalidKeyException e3) {
			Log2.e("AESAlgorithm", "invalid key exception");
		} catch (InvalidAlgorithmParameterException e4) {
			Log2.e("AESAlgorithm", "invalid algorithm parameter exception");
		} catch (IllegalBlockSizeException e5) {
			Log2.e("AESAlgorithm", "illegal block size exception");
		} catch (BadPaddingException e6) {
			Log2.e("AESAlgorithm", "bad padding exception");
		}
		return null;
	}
}
