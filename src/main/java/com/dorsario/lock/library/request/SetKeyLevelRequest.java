/*
 * Writes level as plain decimal with no range check: level 3 sends "273", and level -1 sends
 * "27-1".
 */
package com.dorsario.lock.library.request;

import com.dorsario.lock.library.Request2;

/**
 * 设置钥匙等级（命令 27），锁回 SUCC。
 */
public class SetKeyLevelRequest extends Request2 {
    private final int level;

    public SetKeyLevelRequest(String addr, int level) {
        super(addr);
        this.level = level;
    }

    @Override
    public String getCommand() {
        return "27";
    }

    @Override
    protected String getText() {
        return String.valueOf(level);
    }
}
