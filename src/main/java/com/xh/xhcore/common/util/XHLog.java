/*
 * Each level method forwards to log, which filters by comparing enum ordinals and then calls the
 * matching android.util.Log method. The threshold is a single volatile field, so a change made
 * from any thread applies to later calls everywhere.
 */
package com.xh.xhcore.common.util;

import android.util.Log;

import com.xh.logutils.LogLevel;

/**
 * The core's logger: writes to logcat the messages at or above the level set by
 * {@link #setLogLevel(LogLevel)} (debug by default).
 */
public class XHLog {
    private static volatile LogLevel sLogLevel = LogLevel.LOG_LEVEL_DEBUG;

    public static void setLogLevel(LogLevel logLevel) {
        // A null level is ignored and the previous threshold stays.
        if (logLevel != null) {
            sLogLevel = logLevel;
        }
    }

    public static void v(String tag, String msg) {
        log(LogLevel.LOG_LEVEL_VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(LogLevel.LOG_LEVEL_DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(LogLevel.LOG_LEVEL_INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(LogLevel.LOG_LEVEL_WARNING, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(LogLevel.LOG_LEVEL_ERROR, tag, msg);
    }

    public static void log(LogLevel level, String tag, String msg) {
        // A message passes when its level's ordinal is at least the threshold's, so the result
        // follows LogLevel's declaration order. With threshold INFO, a d() call is dropped only if
        // DEBUG is declared before INFO.
        if (level.ordinal() < sLogLevel.ordinal()) {
            return;
        }
        // String.valueOf turns a null message into the text "null".
        String text = String.valueOf(msg);
        switch (level) {
            case LOG_LEVEL_VERBOSE:
                Log.v(tag, text);
                break;
            case LOG_LEVEL_DEBUG:
                Log.d(tag, text);
                break;
            case LOG_LEVEL_INFO:
                Log.i(tag, text);
                break;
            case LOG_LEVEL_WARNING:
                Log.w(tag, text);
                break;
            // ERROR and any other LogLevel constant go to Log.e.
            default:
                Log.e(tag, text);
                break;
        }
    }
}
