package com.dorsario.lock.nfclibrary.controller.protocol;

/**
 * 非 0 类型钥匙的加密种子：当前时间（秒）的 8 字节大端表示，锁解密后核对时间是否在有效窗口内。
 */
public class CipherSeed {

    public static byte[] getSeed() {
        long seconds = System.currentTimeMillis() / 1000L;
        byte[] seed = new byte[8];
        for (int i = 0; i < 8; i++) {
            seed[i] = (byte) (seconds >>> (8 * (7 - i)));
        }
        return seed;
    }
}
