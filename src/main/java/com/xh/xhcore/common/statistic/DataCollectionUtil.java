package com.xh.xhcore.common.statistic;

import com.xh.xhcore.common.util.JsonUtil;
import com.xh.xhcore.common.util.XHLog;

import java.util.Map;

/**
 * Analytics "bury" points. Nothing is sent from here: each point is only logged.
 */
public class DataCollectionUtil {
    private static final String TAG = "DataCollection";

    public static void setBury(int type, String eventId, String json) {
        XHLog.d(TAG, "bury type=" + type + " event=" + eventId + " data=" + json);
    }

    public static void setBury(String eventId, Map<String, Object> data) {
        XHLog.d(TAG, "bury event=" + eventId + " data=" + JsonUtil.toJsonString(data));
    }
}
