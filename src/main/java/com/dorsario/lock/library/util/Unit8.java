/*
 * Encrypts or decrypts hex-encoded data with single DES or 3DES in ECB mode without padding, and
 * returns the result hex-encoded. The key length picks the algorithm, and any failure comes back
 * as one IllegalArgumentException.
 */
package com.dorsario.lock.library.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 16 位十六进制文本（8 字节）的 DES 加解密，结果仍为 16 位大写十六进制。
 * 密钥为十六进制文本：8 字节用 DES，其它长度用 3DES（不足 24 字节时取前 16 字节作 K1K2K1，不足补 0）。
 */
public class Unit8 {

    public static String encrypt(String hex16, String key) {
        return run(Cipher.ENCRYPT_MODE, hex16, key);
    }

    public static String decrypt(String hex16, String key) {
        return run(Cipher.DECRYPT_MODE, hex16, key);
    }

    /**
     * NoPadding means the decoded data must be a whole number of 8-byte blocks, or doFinal throws
     * and the error is wrapped below.
     */
    private static String run(int mode, String hex16, String key) {
        try {
            byte[] keyBytes = HexUtil.decodeHex(key);
            Cipher cipher;
            if (keyBytes.length == 8) {
                cipher = Cipher.getInstance("DES/ECB/NoPadding");
                cipher.init(mode, new SecretKeySpec(keyBytes, "DES"));
            } else {
                byte[] k = new byte[24];
                System.arraycopy(keyBytes, 0, k, 0, Math.min(16, keyBytes.length));
                if (keyBytes.length >= 24) {
                    System.arraycopy(keyBytes, 16, k, 16, 8);
                } else {
                    // Without a third key, K3 is copied from K1, so a 16-byte key K1K2 becomes
                    // K1K2K1.
                    System.arraycopy(k, 0, k, 16, 8);
                }
                cipher = Cipher.getInstance("DESede/ECB/NoPadding");
                cipher.init(mode, new SecretKeySpec(k, "DESede"));
            }
            return HexUtil.encodeHex(cipher.doFinal(HexUtil.decodeHex(hex16)));
        } catch (Exception e) {
            // Any cause (bad hex, bad key, wrong block length) is wrapped, with the mode named in
            // the message.
            throw new IllegalArgumentException("des " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " failed", e);
        }
    }
}
