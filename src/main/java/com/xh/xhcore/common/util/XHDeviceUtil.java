/*
 * Keeps one random device id in private shared preferences, so every later call returns the same
 * value.
 */
package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XHDeviceUtil {
    private static final String SP_NAME = "xh_core_device";
    private static final String KEY_UUID = "uuid";

    /**
     * A random id made on first use and kept for the app's install.
     */
    public static synchronized String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        // synchronized makes two first calls in one process agree on a single id. apply saves in
        // the background, but the preferences return the new value at once. Clearing app data
        // produces a new id.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
