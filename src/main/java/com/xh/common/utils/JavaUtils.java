/*
 * Holds small Activity helpers: email and all-Chinese checks, hiding the soft keyboard, and one
 * loading dialog per Activity. Progress dialogs are kept in a map keyed by context. An entry
 * leaves the map either through hideProgress or when its Activity is destroyed, via lifecycle
 * callbacks that the first showProgress call registers on the Application.
 */
package com.xh.common.utils;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.WeakHashMap;
import java.util.regex.Pattern;

public class JavaUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * Every character must fall in U+4E00–U+9FA5, so "中文" matches while "中a" or "中，" fails.
     */
    private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
    /**
     * The map holds one dialog per Activity. The destroy callback and hideProgress remove entries,
     * so a finished Activity does not keep its dialog.
     */
    private static final WeakHashMap<Context, ProgressDialog> PROGRESS = new WeakHashMap<>();
    /**
     * The flag stops the lifecycle callbacks from being registered more than once per process.
     */
    private static boolean sCleanupRegistered;

    private static void registerCleanup(Activity activity) {
        if (sCleanupRegistered) {
            return;
        }
        sCleanupRegistered = true;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) {
                // Removing the entry on destroy dismisses a dialog still showing and drops the
                // map's reference to the Activity.
                ProgressDialog d = PROGRESS.remove(a);
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
            }
        });
    }

    public static boolean isEmail(String str) {
        return !TextUtils.isEmpty(str) && EMAIL.matcher(str).matches();
    }

    /** 全部是汉字 */
    public static boolean isChinese(String str) {
        return !TextUtils.isEmpty(str) && CHINESE.matcher(str).matches();
    }

    public static void hideKeyBoard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // When nothing has focus, the decor view's window token is used so the keyboard can
            // still be hidden.
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /** 在 context（Activity）上显示加载框，同一 context 只显示一个 */
    public static void showProgress(Context context) {
        // A dialog needs an Activity window, so any other context, or a finishing Activity, is
        // ignored.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // The dialog already stored for this Activity is reused, so repeated calls show one dialog
        // instead of stacking several.
        ProgressDialog dialog = PROGRESS.get(context);
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("加载中...");
            dialog.setCancelable(false);
            registerCleanup((Activity) context);
            PROGRESS.put(context, dialog);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void hideProgress(Context context) {
        // The entry is removed, not just hidden, so the next showProgress builds a fresh dialog.
        ProgressDialog dialog = PROGRESS.remove(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
