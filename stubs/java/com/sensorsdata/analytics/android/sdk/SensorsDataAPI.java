// Stand-in for the SensorsData analytics SDK (customised build not served): keeps the login locally; nothing is sent.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class SensorsDataAPI {
    private static final String TAG = "SA.SensorsDataAPI";
    private static volatile SensorsDataAPI instance;

    private final SAConfigOptions options;
    private String loginId;
    private JSONObject loginProperties;

    private SensorsDataAPI(SAConfigOptions options) {
        this.options = options;
    }

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        instance = new SensorsDataAPI(options);
    }

    public static SensorsDataAPI sharedInstance(Context context) {
        return sharedInstance();
    }

    /** Before startWithConfigOptions this is an instance that records nothing useful, as with no options. */
    public static SensorsDataAPI sharedInstance() {
        SensorsDataAPI api = instance;
        return api != null ? api : new SensorsDataAPI(null);
    }

    public void trackFragmentAppViewScreen() {
        Log.d(TAG, "trackFragmentAppViewScreen");
    }

    public void login(String loginId, JSONObject properties) {
        this.loginId = loginId;
        this.loginProperties = properties;
        Log.d(TAG, "login " + loginId + " " + properties);
    }
}
