/*
 * Keeps a process-wide stack of BaseActivity instances so screens can be looked up and finished
 * from anywhere. addActivity pushes an activity, or moves it, to the top, and removeActivity drops
 * it. The finish methods work from that stack, treating the most recent entry as current. Some
 * finish methods remove the entries they finish and some leave them in place. appExit finishes
 * everything before ending the process.
 */
package com.xh.common.base;

import android.app.ActivityManager;
import android.content.Context;

import com.xh.common.log.HLog;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出、
 */
public class AppManager {
    /**
     * Activity栈
     */
    private static Stack<BaseActivity> activityStack;
    /**
     * Created lazily by getAppManager. The stack itself is static and created on the first
     * addActivity, so every method checks it for null.
     */
    private static AppManager instance;

    /**
     * Both names contain DeskTopActivity, the substring at which finishOnlyDeskTopActivity stops.
     */
    public static final String STU_DESKTOP = "StudentDeskTopActivity";
    public static final String TEA_DESKTOP = "MainDeskTopActivity";

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(BaseActivity activity) {
        if (activityStack == null) {
            activityStack = new Stack<BaseActivity>();
        }
        // Removing first moves an activity already on the stack to the top, so it never appears
        // twice.
        if (activityStack.contains(activity)) {
            activityStack.remove(activity);
        }
        activityStack.add(activity);
    }

    public void removeActivity(BaseActivity activity) {
        if (activity != null && activityStack != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public BaseActivity currentActivity() {
        if (activityStack == null) {
            return null;
        }
        if (activityStack.isEmpty()) {
            return null;
        }
        BaseActivity activity = activityStack.lastElement();
        return activity;
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishActivity() {
        // Finishes the top activity but leaves it on the stack, unlike
        // finishActivity(BaseActivity).
        if (activityStack != null && !activityStack.isEmpty()) {
            BaseActivity activity = activityStack.lastElement();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 结束指定Class的Activity，可能有多个类实例需要结束
     */
    public void finishActivity(Class<?> cls) {
        if (activityStack != null) {
            // 遍历副本，避免在遍历时从栈中移除
            for (BaseActivity activity : new ArrayList<BaseActivity>(activityStack)) {
                // Exact class match: instances of subclasses of cls are not finished.
                if (activity.getClass().equals(cls)) {
                    finishActivity(activity);
                }
            }
        }
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(BaseActivity activity) {
        if (activityStack != null && activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 退出应用程序，并杀死当前进程
     */
    public void appExit(Context context) {
        try {
            finishAllActivity();
            ActivityManager activityMgr = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.restartPackage(context.getPackageName());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        if (activityStack != null) {
            // Null entries are skipped, and the stack is cleared afterwards in one step instead of
            // removing each entry.
            for (int i = 0, size = activityStack.size(); i < size; i++) {
                if (null != activityStack.get(i)) {
                    activityStack.get(i).finish();
                }
            }
            activityStack.clear();
        }
    }


    /**
     * 从栈顶开始结束Activity，直到遇到桌面Activity为止；isCloeseTop为true时保留栈顶的Activity
     */
    public void finishOnlyDeskTopActivity(boolean isCloeseTop) {
        LogUtils.e("cb", "finish");
        // Walks from the top down and returns at the first desktop activity, so it and everything
        // under it stay. If none is found, every entry is finished except the top when isCloeseTop
        // is true. E.g. for [Desk, A, B] with isCloeseTop true, B is kept, A is finished, and the
        // walk stops at Desk. Finished entries are not removed from the stack here.
        if (activityStack != null && activityStack.size() > 0) {
            BaseActivity top = activityStack.get(activityStack.size() - 1);
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                BaseActivity activity = activityStack.get(i);
                if (activity != null) {
                    if (activity.getClass().getSimpleName().contains("DeskTopActivity")) {
                        return;
                    } else {
                        if (isCloeseTop && top == activity) {
                            HLog.e("cb", "顶层的不清除");
                        } else {
                            activity.finish();
                        }

                    }
                }
            }
        }
    }

    /**
     * 从栈顶开始结束Activity，直到遇到桌面Activity为止
     */
    public void finishOnlyDeskTopActivity() {
        finishOnlyDeskTopActivity(false);
    }

    public Stack<BaseActivity> getActivityStack() {
        // Returns a copy, so callers can change it without touching the internal stack; it is
        // empty when nothing has been added.
        Stack<BaseActivity> cloneActivityStack = new Stack<BaseActivity>();
        if (activityStack != null) {
            cloneActivityStack.addAll(activityStack);
        }
        return cloneActivityStack;
    }

}
