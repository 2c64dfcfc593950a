// Stand-in for the platform SDK's JSON helper (ServiceJsonUtil).
package com.zalnerex.service.utils;

import com.google.gson.Gson;

public class ServiceJsonUtil {

    private static final Gson GSON = new Gson();

    /** The parsed object, or null when the text is not JSON of that shape. */
    public static <T> T parseJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
