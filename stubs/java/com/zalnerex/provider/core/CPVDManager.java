// Stand-in for the platform SDK's entry point (CPVDManager): registers the launcher callback and serves the micro-service list from the platform setting.
package com.zalnerex.provider.core;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.util.Map;

public class CPVDManager {

    /** Prefix of the setting keys of the micro-service list: platform.service.<service id>=<base URL>. */
    public static final String SERVICE_PREFIX = "platform.service.";

    private static CPVDReceiver receiver;
    private static Context registeredContext;

    /** Registers the callback for the launcher's broadcasts; a later call replaces the earlier one. */
    public static synchronized void registerCPVD(Context context, String appId, CPVDReceiver.BroadcastCallback callback) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (receiver != null && registeredContext != null) {
            try {
                registeredContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // already gone with its context
            }
        }
        receiver = new CPVDReceiver(callback);
        registeredContext = app;
        IntentFilter filter = new IntentFilter(CPVDReceiver.ACTION_LAUNCHER_LOGOUT);
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
    }

    /** The platform's micro-service list: service id → base URL; empty when the setting lists none. */
    public static Map<String, String> getMicroServices() {
        return PlatformSetting.withPrefix(SERVICE_PREFIX);
    }

    /** The base URL of one service id, or null when the list lacks it. */
    public static String getMicroServiceUrl(String serviceId) {
        return serviceId == null ? null : PlatformSetting.get(SERVICE_PREFIX + serviceId);
    }
}
