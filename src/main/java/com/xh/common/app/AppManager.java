/*
 * Tracks app use time per user in shared preferences and provides a full app exit. addTime
 * accumulates into a static total that is written, with the current time, as a JSON record keyed
 * by KEY_USE_TIME and the user id. getRequest reads that record back and clear deletes it. appExit
 * resets the total and flag before killing the process.
 */
package com.xh.common.app;

import android.util.Log;

import com.xh.android.utils.Utils;
import com.xh.common.bean.WeekTimeRequest;
import com.xh.common.manager.UserManager;
import com.xh.common.utils.TimeUtils;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.JsonUtil;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xh.xhcore.common.util.XHSPUtil;

public class AppManager {
    public static boolean isEnable = true;

    private AppManager() {

    }

    public static void appExit() {
        try {
            AppActivityLifecycleManager.getInstance().finishActivitys();
            total = 0;
            isEnable = true;
            Utils.stopAppServices(XhBaseApplication.getXhBaseApplication());
            XHAppUtil.killProcess();

        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public static final String KEY_USE_TIME = "KEY_USE_TIME";
    private static long total = 0;

    public static void addTime(long time) {
        if (isEnable) {
            total += time;

            // Nothing is saved until the running total reaches 1000; e.g. calls of 400 and 700
            // give 1100, and the second call writes a record with useTime 1100. The total is not
            // reset after saving, so each record holds the full running sum.
            if (total < 1000) return;

            Log.v("aaaaaaaaaaaa", time + "--------addTime----" + total);
            WeekTimeRequest request = getRequest();
            // A stored record from an earlier day blocks the write, so only a missing record or
            // one from today is replaced.
            if (request == null || TimeUtils.getStartOfDay(request.getUploadTime()) == TimeUtils.getStartOfDay(System.currentTimeMillis())) {
                request = new WeekTimeRequest();
                request.setUploadTime(System.currentTimeMillis());
                request.setUseTime(total);
                XHSPUtil.put(KEY_USE_TIME + "_" + UserManager.getInstance().getUserId(), JsonUtil.toJsonString(request));
            }
        }
    }

    public static WeekTimeRequest getRequest() {

        String time = XHSPUtil.get(KEY_USE_TIME + "_" + UserManager.getInstance().getUserId(), "");
        if (!"".equals(time)) {
            WeekTimeRequest request = JsonUtil.parseObject(time, WeekTimeRequest.class);
            return request;
        }

        return null;
    }

    public static void clear() {
        WeekTimeRequest request = getRequest();
        // The total is only zeroed when the stored record is from today, but the record is removed
        // in every case.
        if (request != null && TimeUtils.getStartOfDay(request.getUploadTime()) == TimeUtils.getStartOfDay(System.currentTimeMillis())) {
            total = 0;
        }
        XHSPUtil.remove(KEY_USE_TIME + "_" + UserManager.getInstance().getUserId());
    }
}
