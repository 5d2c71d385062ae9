/*
 * Clears every key in the private http_sender preferences file; apply writes the change in the
 * background and returns at once.
 */
package com.dorsario.lock.util;

import android.content.Context;

/**
 * 服务页入口的访问上报（OnClickHelper 在打开"家政服务"等入口时上报一次）。上报过的入口记在
 * 本地文件 http_sender 里；切换或清空小区时 reset 清掉这些记录，下次打开重新上报。
 */
public class HttpSender {

    private static final String PREFS_NAME = "http_sender";

    public static void reset(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
