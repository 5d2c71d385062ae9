/*
 * Wraps one shared Gson: the static getGson hands it out directly, and the singleton's toJson and
 * both fromJson overloads delegate to it, the Type overload serving generic targets such as lists.
 */
package com.dorsario.lock.library.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 共用的 Gson：对象与 JSON 文本互转（钥匙缓存、开门日志上报等）。
 */
public class JsonHelper {

    private static final Gson GSON = new Gson();

    /**
     * Built eagerly during class loading; the private constructor keeps this the only instance.
     */
    private static final JsonHelper INSTANCE = new JsonHelper();

    private JsonHelper() {
    }

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    public static Gson getGson() {
        return GSON;
    }

    public String toJson(Object object) {
        return GSON.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
