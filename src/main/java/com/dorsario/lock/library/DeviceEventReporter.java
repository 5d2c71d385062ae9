/*
 * Stores and reads the user id and phone, channel and equipment ids, and any boolean flags in one
 * private SharedPreferences file named "sdk", opened once and cached in a static field. Each
 * setter ignores null and hands the edit to SharedPrefsCompat.apply, and each string getter
 * returns null when its key was never written. Latitude, longitude and application type have only
 * getters in this class.
 */
package com.dorsario.lock.library;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorsario.lock.library.compat.SharedPrefsCompat;

public class DeviceEventReporter {

    /**
     * Cached on the first getPrefs call; later calls reuse it whatever Context they pass.
     */
    private static SharedPreferences instance = null;

    public static SharedPreferences getPrefs(Context context) {
        if (instance == null) {
            instance = context.getSharedPreferences("sdk", Context.MODE_PRIVATE);
        }
        return instance;
    }

    /**
     * Removes only the id and phone keys, in one edit. Channel, equipment and boolean flags are
     * kept. apply() writes to disk asynchronously, but reads in this process see the removal at
     * once.
     */
    public static void clearUser(Context context) {
        getPrefs(context).edit()
                .remove("user_id")
                .remove("user_phone")
                .apply();
    }

    public static String getUserId(Context context) {
        return getPrefs(context).getString("user_id", null);
    }

    /**
     * A null value is ignored and does not clear the key, so clearUser is the only way in this
     * class to erase a stored id.
     */
    public static void setUserId(Context context, String value) {
        if (value != null) {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putString("user_id", value);
            SharedPrefsCompat.apply(editor);
        }
    }

    public static String getUserPhone(Context context) {
        return getPrefs(context).getString("user_phone", null);
    }

    public static void setUserPhone(Context context, String value) {
        if (value != null) {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putString("user_phone", value);
            SharedPrefsCompat.apply(editor);
        }
    }

    public static String getUserLatitude(Context context) {
        return getPrefs(context).getString("user_latitude", null);
    }

    public static String getUserLongitude(Context context) {
        return getPrefs(context).getString("user_longitude", null);
    }

    public static String getApplicationType(Context context) {
        return getPrefs(context).getString("application_type", null);
    }

    public static String getChannelId(Context context) {
        return getPrefs(context).getString("channel_id", null);
    }

    public static void setChannelId(Context context, String value) {
        if (value != null) {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putString("channel_id", value);
            SharedPrefsCompat.apply(editor);
        }
    }

    public static String getEquipmentId(Context context) {
        return getPrefs(context).getString("equipment_id", null);
    }

    public static void setEquipmentId(Context context, String value) {
        if (value != null) {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putString("equipment_id", value);
            SharedPrefsCompat.apply(editor);
        }
    }

    /**
     * Null or empty keys are dropped silently, so no flag is ever stored under an empty name.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        if (key != null && key.length() != 0) {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putBoolean(key, value);
            SharedPrefsCompat.apply(editor);
        }
    }

    /**
     * Returns one of three results: null when the key is null, empty or absent, otherwise the
     * stored value. The false default is never used, because contains was checked first.
     */
    public static Boolean getBoolean(Context context, String key) {
        if (key != null && key.length() != 0) {
            SharedPreferences pref = getPrefs(context);
            if (pref.contains(key)) {
                return pref.getBoolean(key, false);
            }
        }

        return null;
    }

}
