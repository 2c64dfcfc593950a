/*
 * Logs under the tag "QuestionType". Info lines appear only when QTConfiguration reports debug
 * mode, with the caller's tag appended after a dash. Warnings and errors are always logged.
 */
package com.xh.questiontype.utils;

import android.util.Log;

import com.xh.questiontype.QTConfiguration;

public class QTLogUtils {
    private static final String TAG = "QuestionType";

    /** 调试模式下才输出 */
    public static void i(String tag, String msg) {
        if (QTConfiguration.isDebug()) {
            Log.i(TAG + "-" + tag, msg);
        }
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
