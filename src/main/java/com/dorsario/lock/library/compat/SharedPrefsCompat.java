/*
 * Saves SharedPreferences edits with Editor.apply when the running platform has that method and
 * with commit otherwise, looking the methods up once by reflection in static initializers.
 */
package com.dorsario.lock.library.compat;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * SharedPreferences兼容类。
 * 在不同Api版本下，为SharedPreferences提供兼容方法。
 */
public class SharedPrefsCompat {
    /**
     * Stays null when Editor.apply does not exist; the lookup failure is swallowed so that apply
     * below falls back to commit.
     */
    private static Method applyMethod = null;

    static {
        try {
            applyMethod = SharedPreferences.Editor.class
                    .getMethod("apply");
        }
        catch (NoSuchMethodException unused) {

        }
    }

    /**
     * Looked up the same way as applyMethod and left null when the platform lacks the string-set
     * methods.
     */
    private static Method getStringSetMethod = null;
    private static Method putStringSetMethod = null;

    static {
        try {
            getStringSetMethod = SharedPreferences.class
                    .getMethod("getStringSet", new Class[]{String.class, Set.class});
            putStringSetMethod = SharedPreferences.Editor.class
                    .getMethod("putStringSet", new Class[]{String.class, Set.class});
        }
        catch (NoSuchMethodException unused) {

        }
    }

    /**
     * Chooses per call between the reflected apply, which writes asynchronously, and commit, which
     * writes synchronously. If invoke throws an access or target exception, the edit is committed
     * instead, so the changes are still written.
     */
    public static void apply(SharedPreferences.Editor editor) {
        if(applyMethod != null){
            try {
                applyMethod.invoke(editor);
            } catch (IllegalAccessException e) {
                editor.commit();
            } catch (InvocationTargetException e) {
                editor.commit();
            }
        }else{
            editor.commit();
        }
    }
}
