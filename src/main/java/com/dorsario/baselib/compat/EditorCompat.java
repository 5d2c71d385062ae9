package com.dorsario.baselib.compat;

import android.content.SharedPreferences;

/**
 * Writes a preferences edit in the background where the platform has apply() (API 9), else commits it.
 */
public class EditorCompat {

    public static void apply(SharedPreferences.Editor editor) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
}
