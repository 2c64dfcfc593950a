/*
 * Groups static helpers for null-safe list and activity checks, stopping the app's started
 * services, formatting durations, and turning a failed HTTP request into user feedback. httpFailed
 * first lets TipDialogHelper show a dialog. Failing that, it reads the JSON "msg" field of the
 * business error and hands that string to httpFailedMsg, which parses it as a UniversalErrorBean
 * and shows a dialog or a toast. getHttpFailedMsg follows the same nesting but only returns text,
 * falling back to the tip info and then the custom message.
 */
package com.xh.android.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.android.bean.RequestFailBean;
import com.xh.android.bean.UniversalErrorBean;
import com.xh.android.dialog.AlertDialogFragment;
import com.xh.view.TipDialogHelper;

import java.util.List;
import java.util.Locale;

public class Utils {

    public static boolean isListEmpty(List list) {
        AppMethodBeat.i(30704);
        boolean result = list == null || list.isEmpty();
        AppMethodBeat.o(30704);
        return result;
    }

    public static boolean isActivityDestroyed(Activity activity) {
        AppMethodBeat.i(30705);
        // A null activity counts as destroyed. isDestroyed is only checked on API 17 and up, so
        // older devices rely on isFinishing alone.
        if (activity != null) {
            boolean result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity
                    .isDestroyed();
            boolean finalResult = activity.isFinishing() || result;
            AppMethodBeat.o(30705);
            return finalResult;
        }
        AppMethodBeat.o(30705);
        return true;
    }

    // 停止本应用已启动的服务
    public static void stopAppServices(Application application) {
        AppMethodBeat.i(30706);
        if (application != null) {
            ActivityManager manager = (ActivityManager) application.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Looks at no more than 100 running services. Only those whose process name equals the
            // package name and that were started, not merely bound, are stopped.
            List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(100);
            for (int i = 0; i < serviceList.size(); i++) {
                ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
                if (serviceInfo.process.equals(application.getPackageName())) {
                    if (serviceInfo.started) {
                        Intent intent = new Intent();
                        intent.setComponent(serviceInfo.service);
                        application.stopService(intent);
                    }
                }
            }
        }
        AppMethodBeat.o(30706);
    }

    /**
     * @param second 秒
     */
    public static String getFormatTime(long second) {
        AppMethodBeat.i(30707);
        String result;
        // Under 60 seconds, 45 prints as "45秒". Otherwise 125 gives minute 2 and remainder 125 −
        // 120 = 5, printed "2分5秒"; minutes are never rolled into hours.
        if (second < 60) {
            result = String.format(Locale.getDefault(), "%d秒", second);
        } else {
            long minute = second / 60;
            result = String
                    .format(Locale.getDefault(), "%d分%d秒", minute, second - minute * 60);
        }
        AppMethodBeat.o(30707);
        return result;
    }

    /**
     * @return true 为显示，false 不显示
     */
    public static boolean isShowTipDialogWhenHttpFail(Activity activity, RequestFailBean failBean) {
        AppMethodBeat.i(30708);
        // Returns what TipDialogHelper reports for this error code; true means it has taken over
        // the feedback.
        boolean result = TipDialogHelper
                .showTipDialog(activity, failBean.getErrorCode(), failBean.getAppendInfo(),
                        failBean.getUploadInfo());
        AppMethodBeat.o(30708);
        return result;
    }

    public static void httpFailed(FragmentActivity activity, RequestFailBean failBean) {
        AppMethodBeat.i(30709);
        // Each early return closes the trace entry with the matching AppMethodBeat.o before
        // leaving.
        if (failBean == null) {
            AppMethodBeat.o(30709);
            return;
        }
        try {
            if (isActivityDestroyed(activity)) {
                AppMethodBeat.o(30709);
                return;
            }
            if (isShowTipDialogWhenHttpFail(activity, failBean)) {
                AppMethodBeat.o(30709);
                return;
            }
            final String httpFailedMsg = failBean.getBusinessErrorMsg();
            // The business error is expected to be a JSON object whose "msg" field holds a string.
            // Unparsable text, a non-object or a missing field throws, and the catch then shows
            // the custom message instead.
            JsonElement element = new JsonParser().parse(httpFailedMsg);
            final String msg = element.getAsJsonObject().get("msg").getAsString();
            if (!TextUtils.isEmpty(msg)) {
                Utils.httpFailedMsg(activity, msg);
            } else {
                // Reached only when "msg" is present but empty.
                ToastUtils.showLong(failBean.getTipInfo());
            }
        } catch (Exception e) {
            Log.e(Utils.class.getSimpleName(), String.valueOf(e.getMessage()));
            final String tipInfo = failBean.getCustomMsg();
            if (!TextUtils.isEmpty(tipInfo)) {
                ToastUtils.showLong(tipInfo);
            }
        }
        AppMethodBeat.o(30709);
    }

    public static void httpFailedMsg(FragmentActivity activity, String httpFailedMsg) {
        AppMethodBeat.i(30710);
        try {
            UniversalErrorBean errorBean = new Gson()
                    .fromJson(httpFailedMsg, UniversalErrorBean.class);
            // Type 0 shows a dialog with only a confirm button, labelled from the first click
            // event or the default text. Any other type shows msg as a long toast.
            if (errorBean.getType() == 0) { // dialog 类型
                List<UniversalErrorBean.MessageClickEvent> clickEvents = errorBean.getMessageClicks();
                UniversalErrorBean.MessageClickEvent clickEvent = null;
                if (!Utils.isListEmpty(clickEvents)) {
                    clickEvent = clickEvents.get(0);
                }
                new AlertDialogFragment()
                        .setTitle(errorBean.getTitle())
                        .setContent(errorBean.getMsg())
                        .setHideCancel(true)
                        .setConfirmText(clickEvent == null ? "好的，我知道" : clickEvent.getMsg())
                        .show(activity.getSupportFragmentManager());
            } else { // toast类型
                ToastUtils.showLong(errorBean.getMsg());
            }
        } catch (Exception e) {
            Log.e(Utils.class.getSimpleName(), String.valueOf(e.getMessage()));
            // When the text cannot be read as a UniversalErrorBean, the raw string itself is shown
            // as a toast.
            ToastUtils.showLong(httpFailedMsg);
        }
        AppMethodBeat.o(30710);
    }

    public static String getHttpFailedMsg(RequestFailBean failBean) {
        AppMethodBeat.i(30711);
        if (failBean == null) {
            AppMethodBeat.o(30711);
            return null;
        }
        String result = null;
        try {
            final String httpFailedMsg = failBean.getBusinessErrorMsg();
            JsonParser parser = new JsonParser();
            // Unwraps two levels: the outer object's "msg" string is parsed again and its own
            // "msg" is returned. Any failure leaves result null, so the fallbacks below apply.
            JsonElement element = parser.parse(httpFailedMsg);
            final String msg = element.getAsJsonObject().get("msg").getAsString();
            element = parser.parse(msg);
            result = element.getAsJsonObject().get("msg").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the tip info, then the custom message, and can still return null or empty
        // if both are.
        if (TextUtils.isEmpty(result)) {
            result = failBean.getTipInfo();
        }
        if (TextUtils.isEmpty(result)) {
            result = failBean.getCustomMsg();
        }
        AppMethodBeat.o(30711);
        return result;
    }
}
