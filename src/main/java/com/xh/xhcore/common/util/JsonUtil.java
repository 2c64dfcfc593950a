/*
 * Thin wrappers around one shared Gson instance, which is usable from several threads.
 * stringToJsonObject adds a check that turns JSON text into an object, or into null when it is not
 * one.
 */
package com.xh.xhcore.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson helpers.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T parseObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * The Type must describe a List of T, typically built with Gson's TypeToken; the result is not
     * checked against T.
     */
    public static <T> List<T> parseToList(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * The object a JSON text holds, or null when it is empty or not a JSON object.
     */
    public static JsonObject stringToJsonObject(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            // Syntax errors raise a runtime exception that is caught below. Valid JSON that is an
            // array or a primitive, such as "[1]", also yields null.
            JsonElement element = new JsonParser().parse(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }
}
