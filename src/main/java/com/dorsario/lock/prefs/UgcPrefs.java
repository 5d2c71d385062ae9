/*
 * Keeps three message counters and per-guide flags in one app-wide preferences file named ugc,
 * shared by all users. Each counter setter writes only when the value changes and then posts a
 * DataEvent carrying a fixed type and the new count, so listeners hear only about real changes.
 */
package com.dorsario.lock.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorsario.baselib.compat.EditorCompat;
import com.dorsario.baselib.event.EventBus;
import com.dorsario.lock.message.event.DataEvent;

public class UgcPrefs {
    /**
     * Cached on first use without locking; a race only means both threads open the same named
     * file.
     */
    private static SharedPreferences prefs = null;

    private static SharedPreferences getPrefs(final Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("ugc", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void setSysMsgCount(final Context context, final int count) {
        final SharedPreferences prefs = getPrefs(context);
        // The read default is 0, so setting 0 on a fresh install neither writes nor posts an
        // event.
        if (prefs.getInt("sys_msg_count", 0) != count) {
            EditorCompat.apply(prefs.edit().putInt("sys_msg_count", count));
            EventBus.getDefault().post(new DataEvent(1, count));
        }
    }

    public static void setNoticeMsgCount(final Context context, final int count) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs.getInt("notice_msg_count", 0) != count) {
            EditorCompat.apply(prefs.edit().putInt("notice_msg_count", count));
            EventBus.getDefault().post(new DataEvent(2, count));
        }
    }

    public static void setServiceMsgCount(final Context context, final int count) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs.getInt("service_msg_count", 0) != count) {
            EditorCompat.apply(prefs.edit().putInt("service_msg_count", count));
            EventBus.getDefault().post(new DataEvent(3, count));
        }
    }

    public static boolean isUserGuideShown(final Context context, final int id) {
        // Keys are built per guide, so id 3 reads user_guide3.
        return getPrefs(context).getBoolean("user_guide" + id, false);
    }

    public static void resetUserGuide(final Context context, final int id) {
        EditorCompat.apply(getPrefs(context).edit().putBoolean("user_guide" + id, false));
    }
}
