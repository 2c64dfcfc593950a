/*
 * Hides the navigation bar and sets status bar styling on one Window, for either an activity or a
 * dialog. hideBottomNav adds the hide flags and installs a visibility listener that adds them
 * again whenever the system changes them. For activities the listener goes through
 * initActivitySystemUi, which calls hideBottomNav again. The two state fields keep the last
 * requested full-screen and status bar settings so the listener can reapply them.
 * setStatusTransparent replaces all visibility flags, so initActivitySystemUi calls it before the
 * steps that OR flags onto the current value.
 */
package com.xh.handwritingtool.uils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * @className: StatusBarHelper
 * @packageName: com.xh.handwritingtool.uils
 * @description:隐藏底部导航栏
 */
public class StatusBarHelper {

    private static final String TAG = StatusBarHelper.class.getSimpleName();
    private Window mWindow;
    /**
     * Set only by hideActivityBottomNav and initActivitySystemUi; stays false otherwise, so
     * initFragmentSystemUi skips the transparent status bar.
     */
    private boolean mIsFullScreenWithStatusBar;
    /**
     * True adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which makes the status bar icons dark on API 23
     * and up.
     */
    private boolean nativeStatusBarIsDark;
    private boolean mIsActivity;

    public StatusBarHelper(Window window, boolean isActivity) {
        mWindow = window;
        mIsActivity = isActivity;
    }

    public void hideBottomNav() {
        // The old listener is detached while the flags change, and a new one is attached
        // afterwards.
        mWindow.getDecorView().setOnSystemUiVisibilityChangeListener(null);
        hideBottomNav2();
        mWindow.getDecorView().setOnSystemUiVisibilityChangeListener(new
                                                                             View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if (mIsActivity) {
                    // This call ends in hideBottomNav again, so the listener is replaced with an
                    // equivalent one on each change.
                    initActivitySystemUi(mIsFullScreenWithStatusBar,nativeStatusBarIsDark);
                } else {
                    hideBottomNav2();
                }
            }
        });

    }

    /**
     * ORs the hide flags onto the current visibility, so flags set earlier, such as light status
     * bar, are kept; does nothing when there is no window.
     */
    private void hideBottomNav2() {
        if (mWindow != null) {
            View decorView = mWindow.getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            int newUi;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // With IMMERSIVE_STICKY, a swipe shows the navigation bar only for a moment and it
                // then hides again, rather than clearing HIDE_NAVIGATION.
                newUi = systemUiVisibility | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                // Before API 19 there is no immersive mode, so LOW_PROFILE dims the other system
                // bars and the next touch brings the navigation bar back.
                newUi = systemUiVisibility | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            decorView.setSystemUiVisibility(newUi);
        }
    }

    /**
     * Works on the helper's window, not on dialog.getWindow(); callers pass the dialog that owns
     * that window.
     */
    public void hideDialogBottomNav(Dialog dialog) {
        if (dialog != null && mWindow != null) {
            // The window stays not focusable from here until the dialog is shown, so the hide
            // flags are set before it can take focus.
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // Dialog holds a single show listener, so this replaces any the caller set earlier.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    mWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            });
            hideBottomNav();
        }
    }

    public void hideActivityBottomNav(boolean isFullScreenWithStatusBar, final boolean nativeStatusBarIsDark) {
        this.mIsFullScreenWithStatusBar = isFullScreenWithStatusBar;
        this.nativeStatusBarIsDark = nativeStatusBarIsDark;
        hideBottomNav();

    }

    /**
     * Saves both settings, then applies transparency, icon colour and navigation hiding in that
     * order. Example: with (true, true) on API 23 or later, visibility becomes LAYOUT_FULLSCREEN,
     * LAYOUT_STABLE, HIDE_NAVIGATION, LIGHT_STATUS_BAR and IMMERSIVE_STICKY.
     */
    public void initActivitySystemUi(boolean mIsFullScreenWithStatusBar, final boolean
            nativeStatusBarIsDark) {
        this.mIsFullScreenWithStatusBar = mIsFullScreenWithStatusBar;
        this.nativeStatusBarIsDark = nativeStatusBarIsDark;
        if (mIsFullScreenWithStatusBar) {
            setStatusTransparent();
        }
        setAndroidNativeLightStatusBar();
        hideActivityBottomNav(this.mIsFullScreenWithStatusBar,nativeStatusBarIsDark);
    }


    /**
     * Unlike the activity path, this does not hide the navigation bar or register the listener.
     */
    public void initFragmentSystemUi(boolean nativeStatusBarIsDark) {
        this.nativeStatusBarIsDark = nativeStatusBarIsDark;
        if (mIsFullScreenWithStatusBar) {
            setStatusTransparent();
        }
        setAndroidNativeLightStatusBar();
    }

    /**
     * Below API 19 this does nothing. On API 19–20 it sets the translucent status flag, and from
     * API 21 it draws a transparent status bar.
     */
    private void setStatusTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = mWindow.getDecorView();
                mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Assigns rather than ORs, so every visibility flag set before this call is lost.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                        .SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

                mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                mWindow.setStatusBarColor(Color.TRANSPARENT);
            } else {
                WindowManager.LayoutParams attributes = mWindow.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                mWindow.setAttributes(attributes);
            }
        }

    }

    private void setAndroidNativeLightStatusBar() {
        if (mWindow != null) {
            View decorView = mWindow.getDecorView();
            // The light status bar flag exists only from API 23. A call with false clears a
            // LIGHT_STATUS_BAR set earlier.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int visibility = decorView.getSystemUiVisibility();
                // 设置状态栏颜色
                if (nativeStatusBarIsDark) {
                    visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    // Clears only the light flag and adds LAYOUT_STABLE, keeping the other bits.
                    visibility = (visibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                }
                decorView.setSystemUiVisibility(visibility);
            }
        }
    }

}
