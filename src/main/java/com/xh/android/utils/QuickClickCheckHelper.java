package com.xh.android.utils;

import android.os.SystemClock;

/**
 * The base library's repeated-tap guard: a click within 500 ms of the last accepted one is
 * intercepted. It keeps its own time, apart from com.xh.common.util.QuickClickCheckHelper.
 */
public class QuickClickCheckHelper {

    private static final QuickClickCheckHelper INSTANCE = new QuickClickCheckHelper();

    /**
     * Time of the last accepted click; -1 until the first one.
     */
    private long lastClickTime = -1;

    public static QuickClickCheckHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @return true when the click comes too soon after the last accepted one
     */
    public synchronized boolean interceptQuickClickEvent() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
