package com.dorsario.lock.key.bean;

/**
 * KeyAuthService 的分页返回（元素类型 T）。树里没有读它字段的调用方，字段随调用方再加。
 */
public class PagedBean<T> {
}
