/*
 * Both string-key methods hash the key and pass it to the byte-key methods. Those run
 * AES/ECB/PKCS5Padding between UTF-8 text and hex, and return null instead of throwing when the
 * cipher step fails.
 */
package com.dorsario.lock.library.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文本的 AES 加解密，结果为大写十六进制。字节密钥直接使用（16/24/32 字节）；
 * 文本密钥（如钥匙 uuid）取其 MD5 作为 16 字节密钥。
 */
public class CryptoUtil {

    public static String encrypt(String content, String key) {
        // MD5 always yields 16 bytes, so a text key of any length becomes an AES-128 key.
        return encrypt(content, md5(key));
    }

    public static String decrypt(String content, String key) {
        return decrypt(content, md5(key));
    }

    public static String encrypt(String content, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return HexUtil.encodeHex(cipher.doFinal(content.getBytes("UTF-8")));
        } catch (Exception e) {
            Log2.e("CryptoUtil", "encrypt failed", e);
            return null;
        }
    }

    public static String decrypt(String content, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            // Odd-length or non-hex input makes decodeHex throw. Like a wrong key or bad padding,
            // that is caught and null is returned.
            return new String(cipher.doFinal(HexUtil.decodeHex(content)), "UTF-8");
        } catch (Exception e) {
            Log2.e("CryptoUtil", "decrypt failed", e);
            return null;
        }
    }

    private static byte[] md5(String key) {
        try {
            return MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
