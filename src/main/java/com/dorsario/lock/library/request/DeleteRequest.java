/*
 * Carries no parameters: the text-mode frame is just "03" followed by Request2.TEXT_END.
 */
package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

/**
 * 读开门记录（命令 03），锁回记录列表 …SUCCO。
 */
public class DeleteRequest extends Request2 {

    public DeleteRequest(String addr) {
        super(addr);
    }

    @Override
    public String getCommand() {
        return "03";
    }

    @Override
    protected String getText() {
        return "";
    }
}
