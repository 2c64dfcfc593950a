/*
 * Checks whether the smart-class service for one class is usable. It sends a GET to the
 * /api/v1/server/list path of the class's micro-service URL, with the service type as the
 * serverType query parameter. Each outcome ends in one ServiceStatus passed to the ServerCheck
 * callback. That status is unavailable with a message when no URL is found, the data's available
 * flag when the JSON body parses, and unavailable with the error text when the request fails.
 */
package com.zalnerex.basket;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.zalnerex.service.BaseService;
import com.zalnerex.service.ServiceCallback;
import com.zalnerex.service.ServiceConfig;
import com.zalnerex.service.ServiceStatus;
import com.zalnerex.service.ServiceUrl;
import com.zalnerex.service.utils.ServiceJsonUtil;

import java.util.HashMap;
import java.util.Map;

public class SmartClassService extends BaseService {

    private static final String TAG = "SmartClassService";

    public SmartClassService(ServiceConfig config) {
        super(config);
    }

    @Override
    protected void checkStatus(final ServiceUrl serviceUrl, final ServiceCallback.ServerCheck callBack) {
        AppMethodBeat.i(56266);
        Map<String, String> map = new HashMap<>();
        final String serverType = getServiceType();
        map.put("serverType", serverType);
        final int classId = serviceUrl.getClassId();
        String url = serviceUrl.getMicroUrl("/api/v1/server/list");
        // TextUtils.isEmpty treats null and an empty URL alike, so either one reports unavailable
        // without sending a request.
        if (TextUtils.isEmpty(url)) {
            callBack.onFinish(new ServiceStatus(classId, getServiceType(), false, "未获取到可用的课堂业务服务地址"));
            AppMethodBeat.o(56266);
            return;
        }
        Log.d(TAG, "SchoolModeConfig checkStatus: url: " +
                url + " classId : " + classId + " serverType: " + serverType);
        get(url).setQueryParams(map).setCallback(new XHRequestCallBack.HttpCallBack<String>() {
            @Override
            public void success(String s) {
                AppMethodBeat.i(56256);
                Log.d(TAG, "success: s: " + s);
                SmartClassResponse response = ServiceJsonUtil.parseJson(s, SmartClassResponse.class);
                boolean isAvailable = false;
                // A null parse result, or one without data, counts as unavailable; the raw body is
                // still passed on as the status message.
                if (response != null && response.getData() != null) {
                    isAvailable = response.getData().isAvailable();
                } else {
                    isAvailable = false;
                }
                callBack.onFinish(new ServiceStatus(classId, getServiceType(), isAvailable, s));
                AppMethodBeat.o(56256);
            }

            @Override
            public void failed(int code, String msg) {
                AppMethodBeat.i(56253);
                // The message has the form msg(code), so a failure "timeout" with code 504 becomes
                // "timeout(504)".
                callBack.onFinish(new ServiceStatus(classId, getServiceType(), false, String.format("%s(%s)", msg, code)));
                AppMethodBeat.o(56253);
            }
        }).request();
        AppMethodBeat.o(56266);
    }
}
