/*
 * Adds no behaviour; it only hands the reply text to AbstractResponse.
 */
package com.dorsario.lock.library.response;

/**
 * 关锁与同步钥匙的回复：文本中出现 "SUCC" 即成功，规则全部来自 AbstractResponse。
 */
public class LockResponse extends AbstractResponse {
    public LockResponse(String data) {
        super(data);
    }
}
