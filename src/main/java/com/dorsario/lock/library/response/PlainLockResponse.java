/*
 * Reply to an ordinary command, parsed entirely by the behaviour inherited from AbstractResponse.
 */
package com.dorsario.lock.library.response;

/**
 * 一般的指令回复结果
 */

public class PlainLockResponse extends AbstractResponse {

    public PlainLockResponse(String raw) {
        super(raw);
    }

}
