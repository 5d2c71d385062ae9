/*
 * Adds an Activity-only hideKeyboard that forwards to the inherited hideSoftInput, so it keeps
 * that method's null handling.
 */
package com.dorsario.component.utils;

import android.app.Activity;

import com.dorsario.component.util.KeyboardUtils;

/**
 * 系统相关的小工具（软键盘同 KeyboardUtils）
 */
public class SystemUtils extends KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }
}
