package com.dorsario.baselib.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's in-memory cache: values kept under a key for the life of the process (e.g. the last
 * location under TerminusLocation's class name). Read through Query.
 */
public class CacheStore {

    private static final CacheStore DEFAULT = new CacheStore();

    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    public static CacheStore getDefault() {
        return DEFAULT;
    }

    public static CacheStore getInstance() {
        return DEFAULT;
    }

    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public Object get(String key) {
        return values.get(key);
    }
}
