/*
 * Tracks every activity of the process from creation to destruction, in creation order, so other
 * code can reach the newest live one or close them all or by class. Registered as the
 * application's lifecycle callbacks, it also shows a platform control dialog on most resumes. It
 * measures foreground time: a resume stamps the clock, and a pause or destroy hands the elapsed
 * milliseconds to AppManager before stamping again. All of this state lives in one lazily built
 * instance obtained through getInstance.
 */
package com.xh.common.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.android.utils.Utils;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.DensityUtil;
import com.zalnerex.service.control.ControlDialog;
import com.zalnerex.service.control.ControlManager;
import com.zalnerex.service.control.ControlReq;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例 活动页的生命周期管理类，用于记录当前最上层的Activity对象
 */
public class AppActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {
    public static Boolean IS_LANDSCAPE;
    /**
     * Timestamp in epoch milliseconds of the last resume or addTime call. addTime measures from
     * it.
     */
    private long time;
    /**
     * Creation-ordered list of activities not yet destroyed. The last element is the most recently
     * created one.
     */
    private List<Activity> activityList = new ArrayList<>();

    private static AppActivityLifecycleManager sInstance;

    public static AppActivityLifecycleManager getInstance() {
        AppMethodBeat.i(22379);
        // The check and the creation happen under the class lock, so concurrent first calls share
        // one instance.
        synchronized (AppActivityLifecycleManager.class) {
            if (sInstance == null) {
                sInstance = new AppActivityLifecycleManager();
            }
            AppMethodBeat.o(22379);
            return sInstance;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AppMethodBeat.i(22382);
        activityList.add(activity);

        AppMethodBeat.o(22382);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AppMethodBeat.i(22383);
        LogUtils.d("onActivityStarted");
        AppMethodBeat.o(22383);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppMethodBeat.i(22385);
        // Failures in density setup or the control check are logged and swallowed, so the resume
        // still records its timestamp below.
        try {
            DensityUtil.setDefault(activity);
            checkInPlatformControl(activity);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        time = System.currentTimeMillis();
        Log.v("aaaaaaaaaaaa", "onActivityResumed----" + activity.getClass().getSimpleName() + "----" + time);

        AppMethodBeat.o(22385);
    }

    private void checkInPlatformControl(Activity activity) {
        AppMethodBeat.i(22389);
        // Matching is by simple class name only. Any activity with one of these four names, in any
        // package, never gets the control dialog.
        if ("WelcomeActivity".equals(activity.getClass().getSimpleName())) {
            AppMethodBeat.o(22389);
            return;
        }
        if ("GoodQuestionActivity".equals(activity.getClass().getSimpleName())) {
            AppMethodBeat.o(22389);
            return;
        }
        if ("TZGoodQuestionActivity".equals(activity.getClass().getSimpleName())) {
            AppMethodBeat.o(22389);
            return;
        }
        if ("YZYGoodQuestionActivity".equals(activity.getClass().getSimpleName())) {
            AppMethodBeat.o(22389);
            return;
        }
        // The manager may return no dialog, which the null check below handles. Pressing exit in
        // the dialog ends the whole app through AppManager.appExit.
        Dialog dialog = ControlManager.createControlDialog(new ControlReq(activity, XhBaseApplication.sPackageName), new ControlDialog.ControlCallBack() {
            @Override
            public void onSure() {
                AppMethodBeat.i(19952);
                LogUtils.d("onSure");
                AppMethodBeat.o(19952);
            }

            @Override
            public void onExit() {
                AppMethodBeat.i(19954);
                AppManager.appExit();
                AppMethodBeat.o(19954);
            }
        });
        // The dialog is shown only while its activity has not been destroyed.
        if (dialog != null && !Utils.isActivityDestroyed(activity)) {
            LogUtils.d("show");
            dialog.show();
        }
        LogUtils.d("checkInPlatformControl",String.valueOf(dialog));
        AppMethodBeat.o(22389);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AppMethodBeat.i(22390);
        LogUtils.d("onActivityPaused");
        Log.v("aaaaaaaaaaaa", "onActivityPaused----" + activity.getClass().getSimpleName());
        // Counts the time since the last resume or last addTime. For example, a resume at 1000 and
        // a pause at 4000 passes 3000 ms.
        addTime();
        AppMethodBeat.o(22390);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AppMethodBeat.i(22392);
        LogUtils.d("onActivityStopped");
        AppMethodBeat.o(22392);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        AppMethodBeat.i(22394);
        LogUtils.d("onActivitySaveInstanceState");
        AppMethodBeat.o(22394);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppMethodBeat.i(22396);
        Log.v("aaaaaaaaaaaa", "onActivityDestroyed----" + activity.getClass().getSimpleName());
        // Also counts pause-to-destroy time. After the pause above at 4000, a destroy at 5000
        // passes another 1000 ms.
        addTime();
        // List.remove(Object) drops the first matching entry. The contains check skips the call
        // when the activity was never tracked.
        if (!Utils.isListEmpty(activityList) && activityList.contains(activity)) {
            activityList.remove(activity);
        }
        AppMethodBeat.o(22396);
    }

    /**
     * Returns the newest created, not yet destroyed activity, which need not be the one currently
     * resumed. Returns null when none is tracked.
     */
    public synchronized Activity getCurrentActivity() {
        AppMethodBeat.i(22399);
        if (activityList.size() > 0) {
            Activity activity = activityList.get(activityList.size() - 1);
            AppMethodBeat.o(22399);
            return activity;
        }
        AppMethodBeat.o(22399);
        return null;
    }

    /**
     * 结束掉所有活动页
     */
    public void finishActivitys() {
        AppMethodBeat.i(22401);
        // Walking from the end finishes the newest first and keeps indexes valid even if entries
        // drop out. Entries leave the list only when onActivityDestroyed fires.
        for (int i = activityList.size(); i > 0; i--) {
            Activity activity = activityList.get(i - 1);
            if (!Utils.isActivityDestroyed(activity)) {
                activity.finish();
            }
        }
        AppMethodBeat.o(22401);
    }

    /**
     * 关闭某个Activity
     */
    public void finishActivity(Class<? extends Activity> cls) {
        AppMethodBeat.i(22404);
        if (cls == null || Utils.isListEmpty(activityList)) {
            AppMethodBeat.o(22404);
            return;
        }

        try {
            for (int i = activityList.size(); i > 0; i--) {
                Activity activity = activityList.get(i - 1);
                // Compares fully qualified names, so only that exact class matches, not its
                // subclasses. Every instance of it in the list is finished, and any exception
                // during the loop is ignored.
                if (activity.getClass().getName().equals(cls.getName())) {
                    if (!Utils.isActivityDestroyed(activity)) {
                        activity.finish();
                    }
                }
            }
        } catch (Exception ignore) {
        }
        AppMethodBeat.o(22404);

    }

    public void addTime() {
        AppMethodBeat.i(22405);
        Log.v("aaaaaaaaaaaa", "time----" + time);
        // dt is computed before time is reset, so the next interval starts from this call.
        long dt = System.currentTimeMillis() - time;
        time = System.currentTimeMillis();
        Log.v("aaaaaaaaaaaa", "time+++++" + time);
        AppManager.addTime(dt);
        AppMethodBeat.o(22405);
    }

}
