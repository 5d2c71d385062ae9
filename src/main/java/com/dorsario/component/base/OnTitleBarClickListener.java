package com.dorsario.component.base;

/**
 * 标题栏点击监听：返回按钮，返回 true 表示已处理
 */
public interface OnTitleBarClickListener {
    boolean onBackClick();
}
