/*
 * Passes key through unchanged as the body, so key "K" goes out as "30K" followed by
 * Request2.TEXT_END.
 */
package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

/**
 * 下发 NFC 卡数据（命令 30），锁回 ":::" 分隔的 NFC 卡列表 …SUCC。
 */
public class SendDataRequest extends Request2 {
    private final String key;

    public SendDataRequest(String addr, String key) {
        super(addr);
        this.key = key;
    }

    @Override
    public String getCommand() {
        return "30";
    }

    @Override
    protected String getText() {
        return key;
    }
}
