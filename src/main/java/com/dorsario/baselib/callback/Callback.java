package com.dorsario.baselib.callback;

/**
 * 回调的标记接口
 */
public interface Callback {
}
