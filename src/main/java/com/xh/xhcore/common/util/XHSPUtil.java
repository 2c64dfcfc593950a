/*
 * Stores and reads small values in one private SharedPreferences file reached through
 * XhBaseApplication.mContext. put chooses the typed editor call from the runtime type of the value
 * and writes with apply. get chooses the typed getter from the runtime type of the default, so a
 * value must be read with a default of the same type it was written with.
 */
package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * The core's SharedPreferences file; values are stored by the type of the value (or, for reads,
 * of the default).
 */
public class XHSPUtil {
    private static final String SP_NAME = "xh_core_sp";

    private static SharedPreferences sp() {
        // The file is looked up on every call, so mContext must be set before any method here
        // runs.
        return XhBaseApplication.mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            // Doubles, Strings and any other object are stored as their toString text.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        SharedPreferences sp = sp();
        // A missing key returns the default as it is, null included.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        Object value;
        if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Double) {
            // A Double is read back by parsing the stored text, which matches how put writes it.
            value = Double.valueOf(sp.getString(key, defaultValue.toString()));
        } else {
            // A null default reads the value as a String, so the cast to T has to fit a String.
            value = sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        }
        return (T) value;
    }

    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
