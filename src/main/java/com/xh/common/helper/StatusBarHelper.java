/*
 * Controls an Activity or Dialog window's status bar and bottom navigation bar through window
 * flags and decor-view visibility flags, and the constructor only stores the window and the
 * Activity/Dialog choice. initActivitySystemUi records the full-screen and dark-text choices, then
 * makes the status bar transparent, sets its text colour and hides the navigation bar.
 * hideBottomNav installs a listener that reads those recorded choices and reapplies the setup on
 * each reported visibility change. initFragmentSystemUi reuses the recorded full-screen choice.
 */
package com.xh.common.helper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.Utils;

/**
 * 状态栏相关
 */
public class StatusBarHelper {
    private static final String TAG = StatusBarHelper.class.getSimpleName();

    /**
     * window
     */
    private Window mWindow;

    /**
     * 是否为activity, 否则为dialog
     */
    private boolean mIsActivity;

    // 是否全屏并使用透明状态栏
    private boolean mIsFullScreenWithStatusBar;
    // 状态栏字体  true:黑色  false:白色
    private boolean nativeStatusBarIsDark;


    /**
     * @param isActivity true为Activity false为dialog
     */
    public StatusBarHelper(Window window, boolean isActivity) {
        HLog.d(TAG, "StatusBarHelper: window=" + window + " isActivity=" + isActivity);

        this.mWindow = window;
        this.mIsActivity = isActivity;

        HLog.d(TAG, "StatusBarHelper: mWindow=" + mWindow + " mIsActivity=" + mIsActivity);
    }

    /**
     * 隐藏底部导航栏
     */
    public void hideBottomNav() {
        // Through initActivitySystemUi, the Activity branch of the new listener calls back into
        // this method, so each visibility change installs a fresh listener in place of the current
        // one.
        mWindow.getDecorView().setOnSystemUiVisibilityChangeListener(null);
        hideBottomNav2();
        mWindow.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                LLog.d(TAG, "onSystemUiVisibilityChange: isActivity=" + mIsActivity + " window="
                        + mWindow + " visibility active=" + mWindow.isActive());
                // Reads the two recorded fields, so it repeats the last setup given to
                // initActivitySystemUi or hideActivityBottomNav; both are false if neither ran.
                if (mIsActivity) {
                    // activity初始化后需要设置的系统ui
                    initActivitySystemUi(mIsFullScreenWithStatusBar, nativeStatusBarIsDark);
                } else {
                    hideBottomNav2();
                }
            }
        });
    }

    /**
     * 隐藏底部导航栏
     */
    private void hideBottomNav2() {
        if (mWindow != null) {
            View decorView = mWindow.getDecorView();
            // Starts from the current flags and ORs in new ones, so bits set earlier, such as the
            // light status bar bit, are kept.
            int uiOptions = decorView.getSystemUiVisibility();

            // From KitKat, IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide
            // again; older versions fall back to HIDE_NAVIGATION plus LOW_PROFILE.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            } else {
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor(int rgb) {
        // Below Lollipop nothing happens; otherwise translucent status is cleared and system bar
        // backgrounds enabled, both required for setStatusBarColor to take effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mWindow.setStatusBarColor(Utils.getColor(rgb));
        }
    }

    /**
     * 隐藏dialog底部导航栏
     */
    public void hideDialogBottomNav(Dialog dialog) {
        // A null dialog is ignored. The window stays non-focusable until onShow restores focus,
        // and this OnShowListener replaces any the dialog already had.
        if (dialog != null) {
            HLog.d(TAG, "hideDialogBottomNav: 隐藏dialog导航栏 dialogWindow=" + mWindow);
            if (mWindow != null) {
                mWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        LLog.d(TAG, "onShow: setOnShowListener window=" + mWindow);
                        // 显示后恢复可获取焦点
                        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                });

                // The listener installed here follows mIsActivity from the constructor; with false
                // it only re-hides the navigation bar.
                hideBottomNav();
            }
        }
    }

    /**
     * 隐藏activity底部导航栏
     */
    public void hideActivityBottomNav(boolean isFullScreenWithStatusBar, boolean navBarIsDark) {
        HLog.d(TAG, "hideBottomNav: activity 隐藏底部导航栏 window=" + mWindow);
        // Stored before hideBottomNav so its listener reapplies these values on later visibility
        // changes.
        this.mIsFullScreenWithStatusBar = isFullScreenWithStatusBar;
        this.nativeStatusBarIsDark = navBarIsDark;

        hideBottomNav();
    }

    /**
     * activity初始化后需要设置的系统ui
     * @param navBarIsDark 状态栏字体是否为深色 true:黑色 false:白色
     */
    public void initActivitySystemUi(boolean isFullScreenWithStatusBar, boolean navBarIsDark) {
        HLog.d(TAG, "initActivitySystemUi: 设置activity的系统ui window=" + mWindow);
        this.mIsFullScreenWithStatusBar = isFullScreenWithStatusBar;
        this.nativeStatusBarIsDark = navBarIsDark;
        // Android的状态栏透明
        if (isFullScreenWithStatusBar) {
            // On API 21+ setStatusTransparent overwrites the visibility flags with exactly
            // LAYOUT_FULLSCREEN | LAYOUT_STABLE, so it must run before the light-status-bar and
            // hide-navigation steps, which OR bits on top; reversed, it would wipe them.
            setStatusTransparent();
        }
        // 设置Android原生状态栏字体颜色
        setAndroidNativeLightStatusBar();
        // 隐藏底部导航栏
        hideActivityBottomNav(isFullScreenWithStatusBar, navBarIsDark);
    }

    /**
     * fragment初始化后需要设置的系统ui
     * @param navBarIsDark 状态栏字体是否为深色 true:黑色 false:白色
     */
    public void initFragmentSystemUi(boolean navBarIsDark) {
        // The full-screen choice comes from the last Activity call, false if none, and the
        // navigation bar is left unchanged.
        this.nativeStatusBarIsDark = navBarIsDark;
        // Android的状态栏透明
        if (mIsFullScreenWithStatusBar) {
            setStatusTransparent();
        }
        // 设置Android原生状态栏字体颜色
        setAndroidNativeLightStatusBar();
    }

    /**
     * 设置状态栏为透明色
     */
    private void setStatusTransparent() {
        // Below 19 nothing changes. On 21+ the window draws a transparent status bar over content
        // laid out beneath it; on 19 and 20 FLAG_TRANSLUCENT_STATUS is ORed into the existing
        // window flags instead.
        if (Build.VERSION.SDK_INT >= 19) {
            // 全屏显示，状态栏覆盖在app上方
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = mWindow.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                // 清除flags
                mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                decorView.setSystemUiVisibility(option);
                mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                mWindow.setStatusBarColor(Color.TRANSPARENT);
            } else {
                WindowManager.LayoutParams localLayoutParams = mWindow.getAttributes();
                localLayoutParams.flags = (
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                | localLayoutParams.flags);
                mWindow.setAttributes(localLayoutParams);
            }

        }
    }

    /**
     * 设置Android原生状态栏的字体颜色,通过SYSTEM_UI_FLAG_LIGHT_STATUS_BAR这个flag来控制状态栏字体颜色
     */
    private void setAndroidNativeLightStatusBar() {
        if (mWindow == null) {
            return;
        }
        View decor = mWindow.getDecorView();
        // Only Marshmallow and later handle this flag. Dark text sets
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; light text clears that bit with & ~ and adds
        // LAYOUT_STABLE, keeping all other bits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (nativeStatusBarIsDark) {
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decor.setSystemUiVisibility((decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

}
