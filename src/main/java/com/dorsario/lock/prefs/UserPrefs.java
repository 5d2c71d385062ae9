/*
 * Keeps per-user values, the latest message text and a set of notification ids, in a preferences
 * file named after the logged-in user's id. When no file is available, setters do nothing and
 * getters return null.
 */
package com.dorsario.lock.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorsario.baselib.compat.EditorCompat;
import com.dorsario.lock.login.LoginHelper;

import java.util.Set;

public class UserPrefs {
    private static SharedPreferences prefs = null;

    // Per-user preferences; only available while a user is logged in.
    private static SharedPreferences getPrefs(final Context context) {
        // The file is opened only while logged in, but a cached one is returned even after logout
        // until release is called. release must therefore run on logout or a user switch so the
        // next user gets their own file, for example user42 rather than the previous user's.
        if (LoginHelper.isLoggedIn(context)) {
            if (prefs == null) {
                synchronized (UserPrefs.class) {
                    if (prefs == null) {
                        prefs = context.getSharedPreferences("user" + LoginHelper.getUserId(context), Context.MODE_PRIVATE);
                    }
                }
            }
        }
        return prefs;
    }

    public static void release() {
        synchronized (UserPrefs.class) {
            prefs = null;
        }
    }

    public static void setLatestMsg(final Context context, final String msg) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs != null) {
            EditorCompat.apply(prefs.edit().putString("msg_latest", msg));
        }
    }

    public static String getLatestMsg(final Context context) {
        final SharedPreferences prefs = getPrefs(context);
        return prefs == null ? null : prefs.getString("msg_latest", null);
    }

    public static Set<String> getNotificationIds(final Context context) {
        final SharedPreferences prefs = getPrefs(context);
        return prefs == null ? null : prefs.getStringSet("notification_ids", null);
    }

    public static void setNotificationIds(final Context context, final Set<String> ids) {
        final SharedPreferences prefs = getPrefs(context);
        if (prefs != null) {
            EditorCompat.apply(prefs.edit().putStringSet("notification_ids", ids));
        }
    }
}
