/*
 * Each method prints a message to the console through Log and also passes a level-prefixed copy to
 * OperationLogHelper to be saved. There is one method per level (d, e, v, i, w) plus an important
 * variant. Every method wraps its work in AppMethodBeat.i and AppMethodBeat.o calls that use the
 * same id, so any new exit path must also call o.
 */
package com.xh.common.log;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class HLog {
    public static void d(String tag, String msg) {
        AppMethodBeat.i(53544);
        Log.d(tag, msg);
        // The saved line has the form level letter, slash, tag, colon and space, then the message:
        // d("Net", "ok") saves "D/Net: ok".
        OperationLogHelper.getInstance().startOperationLogService("D/" + tag + ": " + msg);
        AppMethodBeat.o(53544);
    }

    public static void e(String tag, String msg) {
        AppMethodBeat.i(53546);
        Log.e(tag, msg);
        OperationLogHelper.getInstance().startOperationLogService("E/" + tag + ": " + msg);
        AppMethodBeat.o(53546);
    }

    public static void v(String tag, String msg) {
        AppMethodBeat.i(53548);
        Log.v(tag, msg);
        OperationLogHelper.getInstance().startOperationLogService("V/" + tag + ": " + msg);
        AppMethodBeat.o(53548);
    }

    public static void i(String tag, String msg) {
        AppMethodBeat.i(53551);
        Log.i(tag, msg);
        OperationLogHelper.getInstance().startOperationLogService("I/" + tag + ": " + msg);
        AppMethodBeat.o(53551);
    }

    public static void w(String tag, String msg) {
        AppMethodBeat.i(53553);
        Log.w(tag, msg);
        OperationLogHelper.getInstance().startOperationLogService("W/" + tag + ": " + msg);
        AppMethodBeat.o(53553);
    }

    /*
     * 以 "**important" 前缀的 tag 按警告级别输出并保存
     */
    public static void important(String tag, String msg) {
        AppMethodBeat.i(53557);
        // The prefix is joined to the tag with no separator, so tag "Sync" becomes
        // "**importantSync", and both the console line and the saved line use that tag.
        String tag1 = "**important" + tag;
        Log.w(tag1, msg);
        OperationLogHelper.getInstance().startOperationLogService("W/" + tag1 + ": " + msg);
        AppMethodBeat.o(53557);
    }
}
