package com.xh.common.util;

import android.os.Looper;

/**
 * Main-thread helpers.
 */
public class ViewUtils {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the task now when on the main thread, else posts it there.
     */
    public static void runOnMain(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            Utils.sHandler.post(runnable);
        }
    }
}
