package com.dorsario.lock.nfclibrary.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 非 0 类型钥匙（梯控等）的开门密文：用钥匙密码（十六进制转成的字节）加密 8 字节种子。
 * 8 字节密码用 DES，其它长度用 3DES（取前 16 字节作 K1K2K1，不足补 0）；ECB，无填充。
 */
public class CipherUtils {

    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            Cipher cipher;
            if (key.length == 8) {
                cipher = Cipher.getInstance("DES/ECB/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
            } else {
                byte[] k = new byte[24];
                System.arraycopy(key, 0, k, 0, Math.min(16, key.length));
                System.arraycopy(k, 0, k, 16, 8);
                cipher = Cipher.getInstance("DESede/ECB/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            NfcStatsReporter.e("CipherUtils", "encrypt failed", e);
            return new byte[] {0xd, 0xd, 0xd, 0xd, 0xd, 0xd};
        }
    }
}
