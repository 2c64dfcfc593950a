package com.xh.common.util;

import android.os.SystemClock;

/**
 * Guards against repeated taps: a click that follows the last accepted one within the interval is
 * intercepted. One guard is shared by the app's screens; the base library's
 * com.xh.android.utils.QuickClickCheckHelper keeps its own time.
 */
public class QuickClickCheckHelper {

    /**
     * Shortest gap between two accepted clicks, in milliseconds.
     */
    public static final long QUICK_INTERVAL = 500;
    /**
     * Gap used for actions that take longer to settle.
     */
    public static final long MIDDLE_INTERVAL = 1000;

    private static final QuickClickCheckHelper INSTANCE = new QuickClickCheckHelper();

    /**
     * Time of the last accepted click; -1 until the first one.
     */
    private long lastClickTime = -1;

    public static QuickClickCheckHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @return true when the click comes too soon after the last accepted one and must be ignored
     */
    public synchronized boolean interceptQuickClickEvent() {
        return intercept(QUICK_INTERVAL);
    }

    public synchronized boolean interceptMiddleQuickClickEvent() {
        return intercept(MIDDLE_INTERVAL);
    }

    private boolean intercept(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
