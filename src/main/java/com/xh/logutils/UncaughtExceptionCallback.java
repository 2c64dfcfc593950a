package com.xh.logutils;

/**
 * Called by the application's uncaught-exception handler before the default handling goes on.
 */
public interface UncaughtExceptionCallback {
    void uncaughtException(Thread thread, Throwable throwable);
}
