// Stand-in for the platform SDK's device-usage control client (ControlServer): control data from the control server SB103015 when the platform lists it, else from the platform setting.
package com.zalnerex.service.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.zalnerex.provider.core.CPVDManager;
import com.zalnerex.service.BaseService;

import java.util.HashMap;
import java.util.Map;

public class ControlServer {

    public static final String CONTROL_SERVICE = "SB103015";
    public static final String FORBID_TIME_PATH = "/api/v1/control/forbidTime";
    private static final long TIMEOUT = 15000;

    private static final ControlServer INSTANCE = new ControlServer();

    private ForbidTime fetched;
    private String fetchedFrom;

    public static ControlServer getInstance() {
        return INSTANCE;
    }

    /** The control data in force: the last answer of the listed control server, else the setting's. */
    public synchronized ForbidTime getForbidTime() {
        String url = CPVDManager.getMicroServiceUrl(CONTROL_SERVICE);
        if (fetched != null && url != null && url.equals(fetchedFrom)) {
            return fetched;
        }
        return ForbidTime.fromSetting();
    }

    /**
     * Loads the control data of the user; the callback runs on the main thread. Without a listed
     * control server the setting's data is the answer.
     */
    public void reqControlData(Context context, int schoolId, long userId, final XHRequestCallBack.HttpCallBack<ForbidTime> callBack) {
        final String baseUrl = CPVDManager.getMicroServiceUrl(CONTROL_SERVICE);
        if (baseUrl == null) {
            final ForbidTime forbidTime = ForbidTime.fromSetting();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callBack != null) {
                    callBack.success(forbidTime);
                }
            });
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("schoolId", String.valueOf(schoolId));
        params.put("userId", String.valueOf(userId));
        params.put("packageName", context == null ? "" : context.getPackageName());
        String url = (baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl) + FORBID_TIME_PATH;
        new BaseService.Get(url, TIMEOUT).setQueryParams(params).setCallback(new XHRequestCallBack.HttpCallBack<String>() {
            @Override
            public void success(String body) {
                Envelope envelope = null;
                try {
                    envelope = new Gson().fromJson(body, Envelope.class);
                } catch (RuntimeException ignored) {
                    // reported below as a failure
                }
                if (envelope == null || envelope.code != 200) {
                    deliverFailure(envelope == null ? -1 : envelope.code, envelope == null ? body : envelope.msg);
                    return;
                }
                final ForbidTime forbidTime = envelope.data == null ? new ForbidTime() : envelope.data;
                synchronized (ControlServer.this) {
                    fetched = forbidTime;
                    fetchedFrom = baseUrl;
                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (callBack != null) {
                        callBack.success(forbidTime);
                    }
                });
            }

            @Override
            public void failed(int code, String msg) {
                deliverFailure(code, msg);
            }

            private void deliverFailure(int code, String msg) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (callBack != null) {
                        callBack.failed(code, msg);
                    }
                });
            }
        }).request();
    }

    /** The control server's answer: {"code":200,"msg":"","data":{"forbidTimes":[{"startTime":"22:00","endTime":"06:00"}]}}. */
    private static class Envelope {
        int code;
        String msg;
        ForbidTime data;
    }
}
