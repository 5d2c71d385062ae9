/*
 * Holds process-wide settings and a registry that maps an artifact name to an implementation class
 * name. getArtifact turns a name into one shared instance, created by reflection under a lock on
 * sArtifacts. Other code reads back what initialize stores: DoraemonLog checks getDebugMode, and
 * AudioMagicianImpl takes the Context to pick its record directory, so initialize must run before
 * those are used.
 */
package com.alibaba.doraemon;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Doraemon 入口：按名字取出各个功能组件（artifact），并保存初始化时给出的 Context 和运行模式。
 * 每个 artifact 第一次被取时才创建，之后一直复用同一个实例。
 */
public class Doraemon {

    /**
     * getDebugMode is true only for MODE_DEBUG; any other value, including MODE_GRAY, behaves like
     * release for logging.
     */
    public static final int MODE_RELEASE = 0;
    public static final int MODE_DEBUG = 1;
    public static final int MODE_GRAY = 2;

    /**
     * artifact 名字 -> 实现类；实现类的构造方法可以不是 public（如 CrashMonitorImpl）。
     */
    private static final Map<String, String> sArtifactClasses = new HashMap<String, String>();
    /**
     * Instances already created, keyed by name; this map is also the lock that serializes
     * getArtifact.
     */
    private static final Map<String, Object> sArtifacts = new HashMap<String, Object>();

    static {
        sArtifactClasses.put("AUDIO", "com.alibaba.doraemon.impl.audio.AudioMagicianImpl");
        sArtifactClasses.put("CRASHMONITOR", "com.alibaba.doraemon.impl.crash.CrashMonitorImpl");
    }

    /**
     * Null until initialize runs.
     */
    private static Context sContext;
    private static int sRunningMode = MODE_RELEASE;

    public static void initialize(Context context) {
        initialize(context, MODE_RELEASE);
    }

    public static void initialize(Context context, int runningMode) {
        // Keeping the application context when there is one stops this static field from holding
        // an Activity.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sRunningMode = runningMode;
    }

    public static Context getContext() {
        return sContext;
    }

    public static int getRunningMode() {
        return sRunningMode;
    }

    public static boolean getDebugMode() {
        return sRunningMode == MODE_DEBUG;
    }

    /**
     * 取名为 name 的 artifact；没有这个名字的实现时返回 null。
     */
    public static Object getArtifact(String name) {
        // Lookup, creation and caching run under one lock, so concurrent first calls for a name
        // get the same instance.
        synchronized (sArtifacts) {
            Object artifact = sArtifacts.get(name);
            if (artifact == null) {
                String className = sArtifactClasses.get(name);
                if (className == null) {
                    DoraemonLog.w("Doraemon", "no artifact named " + name);
                    return null;
                }
                try {
                    // setAccessible lets the protected no-argument constructor of
                    // AudioMagicianImpl be called.
                    Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
                    constructor.setAccessible(true);
                    artifact = constructor.newInstance();
                } catch (Exception e) {
                    // Nothing is cached on failure, so a later call for the same name tries again.
                    throw new IllegalStateException("artifact " + name + " can not be created", e);
                }
                sArtifacts.put(name, artifact);
            }
            return artifact;
        }
    }
}
