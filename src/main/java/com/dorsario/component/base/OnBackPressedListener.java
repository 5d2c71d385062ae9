package com.dorsario.component.base;

/**
 * 由宿主 Activity 在返回键时询问的 Fragment 接口，返回 true 表示已处理
 */
public interface OnBackPressedListener {
    boolean onBackPressed();
}
