package com.dorsario.lock.sesame.config;

import com.dorsario.baselib.config.Config;

/**
 * 不携带任何内容的配置
 */
public class EmptyConfig implements Config {
}
