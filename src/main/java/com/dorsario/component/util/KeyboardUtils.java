/*
 * Hides or shows the soft keyboard through the system InputMethodManager. Hiding needs a window
 * token taken from a view, and showing acts on a focused view.
 */
package com.dorsario.component.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class KeyboardUtils {

    /**
     * 收起当前页面焦点所在输入框的软键盘
     */
    public static void hideSoftInput(Activity activity) {
        // A null activity returns without touching the keyboard.
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // When nothing has focus, the decor view still carries the window token that
        // hideSoftInputFromWindow needs, so the keyboard can still be hidden.
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * 收起 view 的软键盘；clearFocus 为 true 时同时去掉它的焦点
     */
    public static void hideKeyboard(Context context, View view, boolean clearFocus) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (clearFocus) {
            view.clearFocus();
        }
    }

    /**
     * 让 view 取得焦点并弹出软键盘
     */
    public static void showKeyboard(Context context, View view) {
        // Focus is requested first because showSoftInput acts on the view that holds input focus;
        // SHOW_IMPLICIT marks the request as not explicitly made by the user.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
