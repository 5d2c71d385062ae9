package com.dorsario.baselib.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK the app reported its click events to: events are only written to
 * the log and reported nowhere.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, eventId + ":" + label);
    }

    public static void trackEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void recordEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void onSimpleEvent(Context context, String eventId) {
        Log.d(TAG, eventId);
    }

    public static void onClickEvent(Context context, String eventId) {
        Log.d(TAG, eventId);
    }
}
