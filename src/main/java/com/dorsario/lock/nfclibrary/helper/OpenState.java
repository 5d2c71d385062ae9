package com.dorsario.lock.nfclibrary.helper;

/**
 * 一次 NFC 开门的状态：当前阶段、结果码、最后发出的钥匙密文、重试次数与起止时间。
 */
public class OpenState {

    /** 种子长度不是 16 位时的回复（与未知异常相同的内容）。 */
    public static final byte[] INVALID_SEED_RESPONSE = new byte[] {0xd, 0xd, 0xd, 0xd, 0xd, 0xd};

    public enum State {
        original, receiveMac, searchKey, waiting, success, failure, keyError, needNetwork,
        overdue, expire, hidden, disable, noKey
    }

    public volatile State state = State.original;
    public volatile String resultCode;
    public volatile byte[] keyResponse;
    public volatile int retryCount;
    public volatile long startTime;
    public volatile long endTime;

    public void reset() {
        state = State.original;
        resultCode = null;
        keyResponse = null;
        retryCount = 0;
        startTime = 0;
        endTime = 0;
    }
}
