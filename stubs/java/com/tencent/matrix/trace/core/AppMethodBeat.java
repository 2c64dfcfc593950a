// Stand-in for Matrix's AppMethodBeat (com.tencent.matrix:matrix-trace-canary; the served 0.6.0 throws under Robolectric on its first call): method tracing is instrumentation, so the calls do nothing.
package com.tencent.matrix.trace.core;

import android.app.Activity;

public class AppMethodBeat {
    private AppMethodBeat() {
    }

    public static void i(int methodId) {
    }

    public static void o(int methodId) {
    }

    public static void at(Activity activity, boolean isFocus) {
    }
}
