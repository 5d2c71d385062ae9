/*
 * Sends the target verbatim, so target "T" goes out as "19T" followed by Request2.TEXT_END.
 */
package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

/**
 * 分享钥匙给目标（命令 19），锁回 SUCCSUCC。
 */
public class ShareRequest extends Request2 {
    private final String target;

    public ShareRequest(String addr, String target) {
        super(addr);
        this.target = target;
    }

    @Override
    public String getCommand() {
        return "19";
    }

    @Override
    protected String getText() {
        return target;
    }
}
