/*
 * Logs the current call stack at debug level. One method logs every frame, and the other skips the
 * first frames and can cap how many are logged, under a caller-chosen tag.
 */
package com.xh.handwritingtool.uils;

import android.text.TextUtils;
import android.util.Log;

public class PrintUtil {


    /**
     * 输出方法栈信息，调用链
     */
    public static void printMethodStackTrace() {
        // The trace of a new Throwable starts at this method, so the first entry logged is
        // printMethodStackTrace itself.
        StackTraceElement[] elements = new Throwable().getStackTrace();
        if (elements != null) {
            for (StackTraceElement ste : elements) {
                Log.d("PrintUtil", "printMethodStackTrace: method line = " + ste.getLineNumber() +
                        ": " + ste.getClassName() + " " + ste.getFileName() + " " + ste.getMethodName());
            }
        }
    }

    /**
     * 输出调用栈
     *
     * @param tag
     * @param deep
     */
    public static void printCallStack(String tag, int deep) {
        // The first three entries of the thread's stack array are skipped, and logging starts at
        // the fourth.
        int startDeep = 3;
        StackTraceElement[] stes = Thread.currentThread().getStackTrace();
        int n;
        if (deep < 0) {
            n = stes.length;
        } else {
            // A negative deep logs every remaining frame. Otherwise at most deep frames are
            // logged. For example, with 20 frames and deep 5, n is 8 and indices 3 to 7 are
            // logged. With deep 0, nothing is logged, not even the separator line.
            n = stes.length <= startDeep + deep ? stes.length : startDeep + deep;
        }
        if (TextUtils.isEmpty(tag)) {
            tag = "callstack";
        }

        if (n > startDeep) {
            for (int i = startDeep; i < n; ++i) {
                Log.d(tag, stes[i].getClassName() + "." + stes[i].getMethodName() + " (" +
                        stes[i].getFileName() + ":" + stes[i].getLineNumber() + ")");
            }
            Log.d(tag, "-------------------------------");
        }
    }

}
