// Stand-in for the platform SDK's entry point (CPVDManager): registers the launcher callback and serves the micro-service list from the platform setting.
package com.zalnerex.provider.core;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.xh.xhcore.common.http.XHMicroServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class CPVDManager {

    /** Prefix of the setting keys of the micro-service list: platform.service.<service id>=<base URL>. */
    public static final String SERVICE_PREFIX = "platform.service.";
    /** Setting key of a URL answering the whole micro-service list. */
    public static final String SERVICE_LIST_URL = "platform.serviceList";
    private static final int LIST_TIMEOUT = 15000;

    private static CPVDReceiver receiver;
    private static Context registeredContext;

    /**
     * Registers the callback for the launcher's broadcasts (a later call replaces the earlier one)
     * and hands the core's micro-service registry the platform's service list.
     */
    public static synchronized void registerCPVD(Context context, String appId, CPVDReceiver.BroadcastCallback callback) {
        XHMicroServer.setServiceListSource(CPVDManager::getMicroServices);
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (receiver != null && registeredContext != null) {
            try {
                registeredContext.unregisterReceiver(receiver);
            } catch (RuntimeException ignored) {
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

    /**
     * The platform's micro-service list, service id → base URL: the list the URL in
     * platform.serviceList answers (when set), then the platform.service.* entries; empty when the
     * setting lists none. Throws when the list URL cannot be read.
     */
    public static Map<String, String> getMicroServices() throws IOException {
        Map<String, String> services = new TreeMap<>();
        String listUrl = PlatformSetting.get(SERVICE_LIST_URL);
        if (listUrl != null) {
            services.putAll(fetchList(listUrl));
        }
        services.putAll(PlatformSetting.withPrefix(SERVICE_PREFIX));
        return services;
    }

    /** Reads {"code":200,"data":{id: url, …}} from the URL. */
    private static Map<String, String> fetchList(String listUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(listUrl).openConnection();
        connection.setConnectTimeout(LIST_TIMEOUT);
        connection.setReadTimeout(LIST_TIMEOUT);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("微服务地址列表获取失败(" + code + ")");
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                ListAnswer answer = new Gson().fromJson(reader, ListAnswer.class);
                if (answer == null || answer.code != 200 || answer.data == null) {
                    throw new IOException("微服务地址列表获取失败" + (answer == null ? "" : "(" + answer.code + ")"));
                }
                return answer.data;
            } catch (JsonParseException e) {
                throw new IOException("微服务地址列表格式错误", e);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static class ListAnswer {
        int code;
        Map<String, String> data;
    }

    /** The base URL of one service id, or null when the list lacks it. */
    public static String getMicroServiceUrl(String serviceId) {
        return serviceId == null ? null : PlatformSetting.get(SERVICE_PREFIX + serviceId);
    }
}
