/*
 * Reads and writes one string, the channel, under key "channel" in the app-private
 * SharedPreferences file "baselib".
 */
package com.dorsario.baselib.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorsario.baselib.compat.EditorCompat;

/**
 * 基础库自己的偏好文件 "baselib"：目前只保存渠道号（ChannelUtils 读不到时从 channel.config 取来写回）
 */
public class LibPrefs {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("baselib", Context.MODE_PRIVATE);
    }

    public static String getChannel(Context context) {
        // Returns null until setChannel has stored a value.
        return getPrefs(context).getString("channel", null);
    }

    public static void setChannel(Context context, String channel) {
        // The edit is written through EditorCompat.apply, not committed by the caller.
        EditorCompat.apply(getPrefs(context).edit().putString("channel", channel));
    }
}
