/*
 * Helpers for activities; prepareFinish hides the soft keyboard and drops focus before a page
 * closes.
 */
package com.dorsario.component.util;

import android.app.Activity;
import android.view.View;

/**
 * 页面相关的小工具
 */
public class ActivityUtils {

    /**
     * 关闭页面前收起软键盘，免得键盘留在上一个页面上
     */
    public static void prepareFinish(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With nothing focused there is nothing to hide, so the method does nothing.
        if (focus != null) {
            KeyboardUtils.hideSoftInput(activity);
            focus.clearFocus();
        }
    }
}
