/*
 * Forwards each level's tag and message unchanged to the matching LogUtils method. This gives HLog
 * and LLog a single console output path; nothing is saved here.
 */
package com.xh.common.log;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.xhcore.common.http.strategy.LogUtils;

public class Log {
    /**
     * TAG and msg are passed through as given, with no prefix, filtering or null check at this
     * layer.
     */
    public static void d(String TAG, String msg) {
        AppMethodBeat.i(53574);
        LogUtils.d(TAG,msg);
        AppMethodBeat.o(53574);
    }

    public static void e(String TAG, String msg) {
        AppMethodBeat.i(53575);
        LogUtils.e(TAG,msg);
        AppMethodBeat.o(53575);
    }

    public static void i(String TAG, String msg) {
        AppMethodBeat.i(53577);
        LogUtils.i(TAG,msg);
        AppMethodBeat.o(53577);
    }

    public static void w(String TAG, String msg) {
        AppMethodBeat.i(53578);
        LogUtils.w(TAG,msg);
        AppMethodBeat.o(53578);
    }


    public static void v(String TAG, String msg) {
        AppMethodBeat.i(53581);
        LogUtils.v(TAG,msg);
        AppMethodBeat.o(53581);
    }
}
