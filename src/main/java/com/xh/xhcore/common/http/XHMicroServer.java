package com.xh.xhcore.common.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.xh.xhcore.common.config.XHAppConfigProxy;
import com.xh.xhcore.common.util.XHLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The micro-service registry. The service list (service id to root URL) comes from a source the
 * platform registers with {@link #setServiceListSource}; ids the list lacks fall back to the app
 * config's default map.
 */
public class XHMicroServer extends BaseMicroServer {
    private static final String TAG = "XHMicroServer";
    private static final XHMicroServer INSTANCE = new XHMicroServer();

    private static volatile Callable<Map<String, String>> sSource;
    private static volatile Map<String, String> sLoaded;

    public static XHMicroServer getInstance() {
        return INSTANCE;
    }

    /**
     * Where the platform's service list comes from; the loaded list is dropped, so the next
     * lookup loads it again. Null leaves only the app config's default map.
     */
    public static void setServiceListSource(Callable<Map<String, String>> source) {
        sSource = source;
        sLoaded = null;
    }

    /**
     * Loads the service list off the main thread. success gets the merged list (defaults, then
     * the loaded entries) as JSON; a source that fails or gives nothing reaches failed. Both are
     * called on the main thread.
     */
    public void getMicroServiceIPList(final XHRequestCallBack.HttpCallBack<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                Map<String, String> merged = new HashMap<>(XHAppConfigProxy.getInstance().getMicroServerDefaultMap());
                try {
                    Map<String, String> loaded = load();
                    if (loaded != null) {
                        merged.putAll(loaded);
                    }
                } catch (Exception e) {
                    XHLog.e(TAG, "getMicroServiceIPList: " + e);
                    error = e.getMessage() == null ? "获取微服务地址失败" : e.getMessage();
                }
                final String failMsg = error;
                final String json = new Gson().toJson(merged);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (failMsg != null) {
                            callback.failed(XHRequestCallBack.CODE_NO_SERVER_URL, failMsg);
                        } else {
                            callback.success(json);
                        }
                    }
                });
            }
        }, "micro-server-list").start();
    }

    public ServerUrlUnify getServerUrl(String serverType) {
        return new ServerUrlUnify(serverType, getRootUrl(serverType));
    }

    /**
     * Address of a classroom/school server type; classId does not change it here.
     */
    public String getActualIp(String serverType, int classId) {
        return getRootUrl(serverType);
    }

    /**
     * Reads the source; null when none is registered. Throws when the source fails or gives no
     * list.
     */
    private static synchronized Map<String, String> load() throws Exception {
        Callable<Map<String, String>> source = sSource;
        if (source == null) {
            return null;
        }
        Map<String, String> list = source.call();
        if (list == null || list.isEmpty()) {
            throw new IllegalStateException("微服务地址列表为空");
        }
        Map<String, String> copy = new HashMap<>(list);
        sLoaded = copy;
        if (sSource != source) {
            sLoaded = null;
        }
        return copy;
    }

    /**
     * The loaded list's URL for an id, loading the list first if it was never loaded.
     */
    static String loadedUrl(String serverType) {
        Map<String, String> loaded = sLoaded;
        if (loaded == null && sSource != null) {
            try {
                loaded = load();
            } catch (Exception e) {
                XHLog.e(TAG, "load: " + e);
            }
        }
        return loaded == null ? null : loaded.get(serverType);
    }
}
