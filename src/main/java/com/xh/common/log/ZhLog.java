/*
 * Gives callers named entry points that log under the tag "ZhLog". Most of them log at verbose
 * level. The exceptions are logForNoteCahe, which uses the tag "NoteCache", and logws, which goes
 * through HLog.important. Methods that call HLog also save the line. logTask and logNoToSave go
 * through LLog, so they only print, and only when the user environment allows it.
 */
package com.xh.common.log;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class ZhLog {
    private static final String TAG = ZhLog.class.getSimpleName();

    public static void log(String trace) {
        AppMethodBeat.i(53704);
        HLog.v(TAG, trace);
        AppMethodBeat.o(53704);
    }

    public static void logws(String trace) {
        AppMethodBeat.i(53705);
        // Null or empty traces are dropped here, whereas every other method passes any text
        // straight through.
        if (TextUtils.isEmpty(trace)) {
            AppMethodBeat.o(53705);
            return;
        }
        HLog.important(TAG, trace);
        AppMethodBeat.o(53705);
    }

    public static void logppt(String trace) {
        AppMethodBeat.i(53706);
        HLog.v(TAG, trace);
        AppMethodBeat.o(53706);
    }

    /**
     * 任务相关
     */
    public static void logTask(String task) {
        AppMethodBeat.i(53708);
        // Not saved, and suppressed outside the allowed environments.
        LLog.v(TAG, task);
        AppMethodBeat.o(53708);
    }

    public static void logNoToSave(String log) {
        AppMethodBeat.i(53709);
        LLog.v(TAG, log);
        AppMethodBeat.o(53709);
    }

    public static void operLogToSave(String log) {
        AppMethodBeat.i(53711);
        HLog.v(TAG, log);
        AppMethodBeat.o(53711);
    }

    public static void logForNoteCahe(String msg) {
        AppMethodBeat.i(53713);
        HLog.v("NoteCache", msg);
        AppMethodBeat.o(53713);
    }

    /**
     * important log
     */
    public static void importanceLogToSave(String trace){
        AppMethodBeat.i(53714);
        HLog.v(TAG, trace);
        AppMethodBeat.o(53714);
    }
}
