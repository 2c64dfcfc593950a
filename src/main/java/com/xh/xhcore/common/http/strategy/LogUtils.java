/*
 * Static front over XHLog: each method forwards to the XHLog call of the same level, supplying the
 * tag LogUtils where none is passed and turning throwables into stack-trace text.
 */
package com.xh.xhcore.common.http.strategy;

import android.util.Log;

import com.xh.xhcore.common.util.XHLog;

/**
 * Static logger used across the app; the one-argument forms log under the tag "LogUtils".
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void v(String tag, String msg) {
        XHLog.v(tag, msg);
    }

    public static void d(String msg) {
        XHLog.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        XHLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        XHLog.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        XHLog.w(tag, msg);
    }

    public static void e(String msg) {
        XHLog.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        XHLog.e(tag, msg);
    }

    public static void e(Throwable throwable) {
        XHLog.e(TAG, Log.getStackTraceString(throwable));
    }

    /**
     * Message and stack trace are joined by a newline into one entry under the LogUtils tag.
     */
    public static void e(String msg, Throwable throwable) {
        XHLog.e(TAG, msg + "\n" + Log.getStackTraceString(throwable));
    }
}
