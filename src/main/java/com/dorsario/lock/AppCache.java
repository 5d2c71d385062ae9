/*
 * Lazily created, process-wide singleton that maps ids to VillageBean. Both getInstance and
 * getVillage are synchronized, so every thread sees the same map, and an unknown id yields null.
 */
package com.dorsario.lock;

import com.dorsario.lock.key.bean.VillageBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内的数据缓存：按 id 记下的小区（没有时调用方再查数据库）
 */
public class AppCache {

    private static AppCache sInstance;

    private final Map<String, VillageBean> villages = new HashMap<>();

    public static synchronized AppCache getInstance() {
        if (sInstance == null) {
            sInstance = new AppCache();
        }
        return sInstance;
    }

    public synchronized VillageBean getVillage(String id) {
        return villages.get(id);
    }
}
