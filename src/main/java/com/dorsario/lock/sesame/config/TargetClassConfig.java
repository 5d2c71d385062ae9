/*
 * A Config that holds a flag, fixed at construction and false by default, and a target class set
 * afterwards through a setter that returns this for chaining.
 */
package com.dorsario.lock.sesame.config;

import com.dorsario.baselib.config.Config;

/**
 * 配置目标类及一个标志
 */
public class TargetClassConfig implements Config {
    private boolean flag;
    private Class targetClass;

    public TargetClassConfig() {
        this(false);
    }

    public TargetClassConfig(boolean isShowNavi) {
        this.flag = isShowNavi;
    }

    public TargetClassConfig setTargetClass(Class clazz) {
        targetClass = clazz;
        return this;
    }

    /**
     * Returns null until setTargetClass has been called.
     */
    public Class getTargetClass() {
        return targetClass;
    }
}
