/*
 * Records activities as they register so that finishAllActivities can close each one still running
 * and then empty the record. unregisterActivity drops a single entry early.
 */
package com.dorsario.lock;

import android.app.Activity;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 本类用于对这些Activity进行管理。
 * 使用了自动回收内存的WeakHashMap。就保证即使其存在于map中，
 * 但是它不用被回收了，就自动从map中去除。不会造成内存泄露的问题。
 * 毕竟记录APP内的Activity实例不能阻碍Activity回收。
 */
public class ActivityTracker {
    private static final Map<Activity, Class<? extends Activity>> activityClassMap = new WeakHashMap<>();

    public static void registerActivity(Activity activity) {
        activityClassMap.put(activity, activity.getClass());
    }

    public static void unregisterActivity(Activity activity) {
        activityClassMap.remove(activity);
    }
    
    public static void finishAllActivities() {
        Set<Activity> activities = activityClassMap.keySet();
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing after the loop empties the record, including activities skipped because they
        // were already finishing.
        activityClassMap.clear();
    }
}
