/*
 * Holds global flags and the application context in static fields. Debug mode starts on, and
 * Logger, AppUtil and NetworkUtils read isDebug to decide whether to log.
 */
package com.dorsario.baselib.format;

import android.content.Context;

public class DebugHelper {
    static boolean debugMode = true;
    private static Context appContext;
    private static Class pushReceiverClass;
    private static Class notificationClass;
    private static int flavor = 0;
    private static boolean ready = false;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Must run before StoragePaths is first touched, because its static initializer calls
     * getAppContext and dereferences the result.
     */
    public static void init(Context context, Class pushReceiverClass, Class notificationClass) {
        DebugHelper.appContext = context;
        DebugHelper.pushReceiverClass = pushReceiverClass;
        DebugHelper.notificationClass = notificationClass;
    }

    public static void setFlavor(int flavor) {
        DebugHelper.flavor = flavor;
    }

    public static boolean isDebug() {
        return debugMode;
    }

    public static void setDebug(boolean debug) {
        DebugHelper.debugMode = debug;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void setReady(final boolean ready) {
        DebugHelper.ready = ready;
    }
}
