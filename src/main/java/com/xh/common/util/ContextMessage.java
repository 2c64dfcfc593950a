/*
 * Keeps static registries of live activities, registered fragments, dialog fragments and message
 * listeners, and fans string-keyed messages out to all of them. When an instance is registered as
 * activity lifecycle callbacks, onActivityCreated appends each new activity and
 * onActivityDestroyed drops it, so activityList runs oldest to newest and its last entry is the
 * top. Fragments and listeners must register and unregister themselves. sendMsg always delivers on
 * the main thread, reposting itself there when called from another thread. The lists are plain
 * ArrayLists with no locking.
 */
package com.xh.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.base.BaseFragment;
import com.xh.common.log.HLog;

import java.util.ArrayList;
import java.util.List;

public class ContextMessage implements Application.ActivityLifecycleCallbacks {
    public static final String ACTIVITY_RESUMED = "activity_resumed";
    static String TAG = "ContextMessage";

    /**
     * Ordered by creation time, so getTopActivity and getSecondActivity read from the end.
     */
    static List<Activity> activityList = new ArrayList<>();
    static List<BaseFragment> fragmentList = new ArrayList<>();
    static List<BaseDialogFragment> sBaseDialogFragmentList = new ArrayList<>();

    /**
     * Registering the same fragment twice is ignored because of the equals-based contains check.
     */
    public static void register(BaseFragment baseFragment) {
        if (!fragmentList.contains(baseFragment)) {
            fragmentList.add(baseFragment);
        }
    }

    public static void unRegister(BaseFragment baseFragment) {
        fragmentList.remove(baseFragment);
    }

    public static void register(BaseDialogFragment baseFragment) {
        if (!sBaseDialogFragmentList.contains(baseFragment)) {
            sBaseDialogFragmentList.add(baseFragment);
            HLog.d(TAG, "register: ");
        }
    }


    /**
     * app 是在前台，还是在后台
     */
    public static boolean isAppOnForeground() {
        // Returns true only when a running process whose name equals the package name reports
        // IMPORTANCE_FOREGROUND. A null process list gives false.
        ActivityManager activityManager = (ActivityManager) Utils.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = Utils.getContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.
                    RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                return true;
            }

        }
        return false;

    }

    public static void unRegister(BaseDialogFragment baseFragment) {
        sBaseDialogFragmentList.remove(baseFragment);
    }

    /**
     * Walks from newest to oldest, finishing each activity until one has the same class name as
     * currentActivity. That match is also removed from the list and finished, and the loop stops.
     * For [A, B, C] with current B, C is finished and B is removed and finished, while A is kept.
     * With no match every activity is finished. Finished entries other than the match stay listed
     * until onActivityDestroyed.
     */
    public static void removeCurrentActivity(Activity currentActivity) {
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity activity2 = activityList.get(i);

            if (currentActivity.getComponentName().getClassName()
                    .equals(activity2.getComponentName().getClassName())) {
                activityList.remove(i);
                activity2.finish();
                break;
            }
            activity2.finish();
        }
    }

    /**
     * Drops only the newest entry whose class name matches, and finishes nothing.
     */
    public static void resetReloadActivitys(Activity currentActivity) {
        int len = activityList.size();
        Log.e("移除activity", "activity:" + currentActivity.getComponentName().getClassName());
        for (int i = len - 1; i >= 0; i--) {
            Activity activity2 = activityList.get(i);
            Log.e("移除activity", "activity.getComponentName().getClassName():" + activity2.getComponentName().getClassName());

            if (currentActivity.getComponentName().getClassName()
                    .equals(activity2.getComponentName().getClassName())) {
                Log.e("移除activity", "成功activityName:" + currentActivity.getComponentName().getClassName());
                activityList.remove(i);
                break;
            }
        }
    }


    /**
     * Finishes activities above the newest same-class entry. For [A, B, C, D] with current B, D
     * and C are finished. The loop stops at index 1, so index 0 is never finished, even with no
     * match.
     */
    public static void removeBeforeCurrentActivity(Activity currentActivity) {
        for (int i = activityList.size() - 1; i > 0; i--) {
            Activity activity2 = activityList.get(i);

            if (currentActivity.getComponentName().getClassName()
                    .equals(activity2.getComponentName().getClassName())) {
                break;
            }
            activity2.finish();
        }
    }

    /**
     * The list is not cleared here; entries leave as each activity reaches onActivityDestroyed.
     */
    public static void removeAllActivity() {
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity activity2 = activityList.get(i);
            activity2.finish();
        }
    }

    public static Activity getTopActivity() {
        // Null when no activity is tracked.
        Activity topActivity = activityList.size() == 0 ? null : activityList.get(activityList.size() - 1);
        return topActivity;
    }

    public static Activity getSecondActivity() {
        // Second from the top; null with fewer than two entries.
        Activity secondActivity = activityList.size() <= 1 ? null : activityList.get(activityList.size() - 2);
        return secondActivity;
    }

    /**
     * Delivery order is fragments, dialog fragments, BaseActivity instances in creation order,
     * then listeners from newest registered to oldest.
     */
    public static void sendMsg(final String action, final Object obj) {
        if (ViewUtils.isMainThread()) {
            // These loops index the live lists and re-read size on each pass.
            for (int i = 0; i < fragmentList.size(); i++) {
                fragmentList.get(i).onMsgEvent(action, obj);
            }

            for (int i = 0; i < sBaseDialogFragmentList.size(); i++) {
                sBaseDialogFragmentList.get(i).onMsgEvent(action, obj);
            }

            for (int i = 0; i < activityList.size(); i++) {
                Activity activity = activityList.get(i);
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).onMsgEvent(action, obj);
                }
            }

            if (messageListenerList != null) {
                // Listeners are iterated over a snapshot, so one can add or remove listeners
                // inside onMessage without disturbing this loop.
                List<IMessageListener> mListens = new ArrayList<>();
                mListens.addAll(messageListenerList);
                for (int i = mListens.size() - 1; i >= 0; i--) {
                    mListens.get(i).onMessage(action, obj);
                }
            }

        } else {
            ViewUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    sendMsg(action, obj);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The contains check keeps an activity from being listed twice.
        if (!activityList.contains(activity))
            activityList.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityList.remove(activity);
    }

    public interface IMessageListener {
        void onMessage(String action, Object obj);
    }

    /**
     * Null until the first addMessageListener call, which is why sendMsg and removeMessageListener
     * check for null.
     */
    private static List<IMessageListener> messageListenerList;


    public static void addMessageListener(IMessageListener messageListener) {
        if (messageListenerList == null)
            messageListenerList = new ArrayList<>();

        // Null and duplicate listeners are ignored.
        if (messageListener != null && !messageListenerList.contains(messageListener))
            messageListenerList.add(messageListener);
    }

    /**
     * 移除已经退出的activity
     */
    public static void removeHasExitTopActivity(Activity activity) {
        // Counts entries with the same simple class name and, if there is more than one, removes
        // the oldest without finishing it. For [Main, Detail, Main] with a Main argument, num is 2
        // and resumIndex is 0, so the first entry is dropped. Any exception is only printed.
        try {
            String activityName = activity.getClass().getSimpleName();
            int num = 0;
            int resumIndex = 0;
            for (int i = 0; i < activityList.size(); i++) {
                if (activityList.get(i).getClass().getSimpleName().equals(activityName)) {
                    if (num == 0)
                        resumIndex = i;
                    num++;
                }
            }
            if (num > 1)
                activityList.remove(resumIndex);  //将那个需要移除的运行中的activity删除
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除已经退出的activity
     */
    public static void removeActivity(Activity activity) {
        try {
            activityList.remove(activity);  //将那个需要移除的运行中的activity删除
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeMessageListener(IMessageListener messageListener) {
        if (messageListenerList != null && messageListener != null)
            messageListenerList.remove(messageListener);
    }
}
