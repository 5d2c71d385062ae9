/*
 * An eagerly created singleton around one Gson instance, reached through getInstance or directly
 * through getGson; the fromJson overloads take a Class, a Type for generic targets, or a Reader
 * for streamed input.
 */
package com.dorsario.lock.util;

import com.google.gson.Gson;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * 全应用共用的一个 Gson
 */
public class JsonUtil {

    private static final JsonUtil INSTANCE = new JsonUtil();

    private final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    public static Gson getGson() {
        return INSTANCE.gson;
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public <T> T fromJson(Reader json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
