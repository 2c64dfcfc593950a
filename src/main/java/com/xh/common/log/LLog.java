/*
 * Prints console logs through Log only when the stored user's environment allows it, and never
 * saves them. Each level method asks noNeedToLog first and returns early when told to skip. The
 * early return still calls AppMethodBeat.o, so the i/o pair stays balanced.
 */
package com.xh.common.log;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.common.util.Utils;
import com.zalnerex.provider.core.db.CPVDUserData;
import com.zalnerex.provider.core.dto.CPVDUser;

/**
 * 根据环境判断是否需要打印LOG
 */
public class LLog {
    /**
     * Holds the user from the first successful lookup and is never refreshed afterwards, so later
     * changes to the stored user data are not seen.
     */
    private static CPVDUser user;

    public static void d(String tag, String msg) {
        AppMethodBeat.i(53560);
        if (noNeedToLog()) {
            AppMethodBeat.o(53560);
            return;
        }
        Log.d(tag, msg);
        AppMethodBeat.o(53560);
    }

    public static void e(String tag, String msg) {
        AppMethodBeat.i(53563);
        if (noNeedToLog()) {
            AppMethodBeat.o(53563);
            return;
        }
        Log.e(tag, msg);
        AppMethodBeat.o(53563);
    }

    public static void v(String tag, String msg) {
        AppMethodBeat.i(53565);
        if (noNeedToLog()) {
            AppMethodBeat.o(53565);
            return;
        }
        Log.v(tag, msg);
        AppMethodBeat.o(53565);
    }

    public static void i(String tag, String msg) {
        AppMethodBeat.i(53568);
        if (noNeedToLog()) {
            AppMethodBeat.o(53568);
            return;
        }
        Log.i(tag, msg);
        AppMethodBeat.o(53568);
    }

    public static void w(String tag, String msg) {
        AppMethodBeat.i(53570);
        if (noNeedToLog()) {
            AppMethodBeat.o(53570);
            return;
        }
        Log.w(tag, msg);
        AppMethodBeat.o(53570);
    }

    private static boolean noNeedToLog() {
        AppMethodBeat.i(53572);
        // While no user can be found this field stays null, so the lookup runs again on every log
        // call.
        if(user == null){
            user = CPVDUserData.getUser(Utils.getContext());
        }
        // With no user available, logging is allowed rather than suppressed.
        if (user == null) {
            AppMethodBeat.o(53572);
            return false;
        }
        int environment = user.getEnvironment();
        // Only environment values 2 and 3 allow output; any other value, for example 1, returns
        // true and suppresses the log.
        if (environment == 3 || environment == 2) {
            AppMethodBeat.o(53572);
            return false;
        }
        AppMethodBeat.o(53572);
        return true;
    }
}
