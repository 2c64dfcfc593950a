package com.xh.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread from anywhere.
 */
public class ViewHandler {

    private static Handler sHandler;

    /**
     * Makes the main-thread handler; XHApplication calls it at start-up.
     */
    public static void initViewHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Runs the task now when on the main thread, else posts it there.
     */
    public static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            initViewHandler();
            sHandler.post(runnable);
        }
    }
}
