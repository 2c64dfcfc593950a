package com.xh.android.utils;

import android.view.View;
import android.view.Window;

/**
 * Hides the system navigation bar of a window; a swipe shows it again for a while.
 */
public class NavigationBarUtil {

    public static void hideBottomNav(Window window) {
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(flags);
    }
}
