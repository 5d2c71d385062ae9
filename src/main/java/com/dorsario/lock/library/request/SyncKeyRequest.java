package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

/**
 * 同步钥匙（命令 13）：内容为 Utils.buildSyncPayload 生成的 64 位十六进制同步码（需带 Context 的调用方先算好），
 * 这里只有地址时发空内容，锁回 SUCC。
 */
public class SyncKeyRequest extends Request2 {

    public SyncKeyRequest(String addr) {
        super(addr);
    }

    @Override
    public String getCommand() {
        return "13";
    }

    @Override
    protected String getText() {
        return "";
    }
}
