package com.dorrafen.micropay.util;

/**
 * 支付插件常量
 */
public class PayConstants {
	// 缓存在SharedPreferences("cache")中的基础编码
	public static final String CACHE_KEY = "baseCode";
}
