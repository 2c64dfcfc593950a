/*
 * Colors or clears an activity's status bar across API levels and reads the system status bar
 * height. On API 21 and up, compat sets the window's status bar color. On 19 and 20 it imitates a
 * bar: it shifts the content's first child down and inserts a colored View of status bar height at
 * index 0 of android.R.id.content. translucent undoes that View and margin, and both methods share
 * one rule: a first child whose height equals the status bar height is taken to be that inserted
 * bar. Below API 19 neither method changes the window.
 */
package com.xh.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class StatusBarCompat {
    public static final String TAG = StatusBarCompat.class.getName();
    public static final int COLOR_DEFAULT_WHITE = Color.parseColor("#FFFFFF");

    public static void compat(Activity activity, int statusColor) {
        AppMethodBeat.i(22711);
        final Window window = activity.getWindow();
        ViewGroup androidContent = activity.findViewById(android.R.id.content);
        if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= 21) {
                // The translucent flag added just above is cleared again on 21+, where a solid
                // color is drawn through FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS instead.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(statusColor);
                //content的第一个子view
                View childAt = androidContent.getChildAt(0);
                if (childAt != null) {
                    // Makes the first content view pad itself below the now opaque status bar.
                    ViewCompat.setFitsSystemWindows(childAt, true);
                }
            } else {
                int statusBarHeight = getStatusBarHeight(activity);
                View androidContentChild = androidContent.getChildAt(0);
                if (androidContentChild != null) {
                    // The cast assumes android.R.id.content lays its children out with FrameLayout
                    // params.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) androidContentChild
                            .getLayoutParams();
                    // Skips a child already pushed down by at least the bar height, or the
                    // inserted bar itself, so repeated calls do not keep adding margin. For
                    // example, with a bar height of 72 a topMargin of 0 becomes 72 once.
                    if (params != null && params.topMargin < statusBarHeight
                            && params.height != statusBarHeight) {
                        ViewCompat.setFitsSystemWindows(androidContentChild, false);
                        params.topMargin += statusBarHeight;
                        androidContentChild.setLayoutParams(params);
                    }
                }
                boolean ifMust = true;
                // 避免重复创建View
                View statusBarView = androidContent.getChildAt(0);
                // If child 0 is a bar added by an earlier call (its height equals the bar height),
                // it is only recolored instead of adding a second one.
                if (statusBarView != null
                        && statusBarView.getLayoutParams() != null && statusBarView
                        .getLayoutParams().height == statusBarHeight) {
                    statusBarView.setBackgroundColor(statusColor);
                    ifMust = false;
                } else {
                    ifMust = true;
                }

                if (ifMust) {
                    View view = new View(activity);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                    view.setBackgroundColor(statusColor);
                    // Index 0 places the bar above the shifted content inside the frame.
                    androidContent.addView(view, 0, layoutParams);
                }
            }
        }
        AppMethodBeat.o(22711);
    }

    public static void translucent(Activity activity) {
        AppMethodBeat.i(22712);
        final Window window = activity.getWindow();
        ViewGroup androidContent = activity.findViewById(android.R.id.content);
        View childAt = androidContent.getChildAt(0);
        if (childAt != null) {
            // Lets the content draw under the status bar instead of being padded below it.
            ViewCompat.setFitsSystemWindows(childAt, false);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight = getStatusBarHeight(activity);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                // On 19 and 20 the bar view inserted by compat is removed. The real content, now
                // child 0, gets back the margin compat added; margins smaller than the bar height
                // are left alone.
                View statusBarView = childAt;
                if (statusBarView != null
                        && statusBarView.getLayoutParams() != null && statusBarView
                        .getLayoutParams().height == statusBarHeight) {
                    androidContent.removeView(statusBarView);
                    statusBarView = androidContent.getChildAt(0);
                }
                if (statusBarView != null) {
                    final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) statusBarView
                            .getLayoutParams();
                    if (params != null && params.topMargin >= statusBarHeight) {
                        params.topMargin -= statusBarHeight;
                        statusBarView.setLayoutParams(params);
                    }
                }
            }
        }
        AppMethodBeat.o(22712);
    }

    public static void compat(Activity activity) {
        AppMethodBeat.i(22713);
        // Defaults to a white bar with the light-status-bar flag, so icons are dark on 23+.
        compat(activity, COLOR_DEFAULT_WHITE);
        compatStatusBarColor(activity, true);
        AppMethodBeat.o(22713);
    }

    /**
     * 获取状态栏的高度
     */
    public static int getStatusBarHeight(Context activity) {
        AppMethodBeat.i(22714);
        // Looks up the framework's own status_bar_height dimension. When no such resource id is
        // found, the method returns 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        int result = 0;
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelOffset(resourceId);
        }
        AppMethodBeat.o(22714);
        return result;
    }

    /**
     * 兼容6.0+ StatusBar
     */
    public static void compatStatusBarColor(Activity activity, boolean isBlack) {
        AppMethodBeat.i(23425);
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            if (decor != null) {
                // Keeps the other system UI flags and toggles only the light-status-bar bit.
                // Passing isBlack as true sets it, which draws dark icons on a light bar.
                int ui = decor.getSystemUiVisibility();
                if (isBlack) {
                    ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decor.setSystemUiVisibility(ui);
            }
        }
        AppMethodBeat.o(23425);
    }
}
