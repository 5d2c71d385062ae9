package com.dorsario.component.base;

/**
 * 标题栏返回按钮的监听，返回 true 表示已处理
 */
public interface OnBackListener {
    boolean onBack();
}
