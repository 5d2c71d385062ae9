package com.dorsario.baselib.config;

/**
 * 页面配置的标记接口（随 Intent 传给页面的配置对象）
 */
public interface Config {
}
