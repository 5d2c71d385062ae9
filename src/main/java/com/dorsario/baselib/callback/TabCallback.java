package com.dorsario.baselib.callback;

/**
 * 首页标签回调的标记接口
 */
public interface TabCallback extends Callback {
}
