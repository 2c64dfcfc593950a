package com.xh.auth;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * MyScript AppKey 鉴权类
 */
public class MyScriptAppKeyAuth {
    static {
        AppMethodBeat.i(71543);

        // The library is loaded in the static initializer, so the native method is bound before
        // its first call. A load failure surfaces when the class is first initialized.
        System.loadLibrary("MyScriptAppKeyAuth");

        AppMethodBeat.o(71543);
    }

    /**
     * 通过本地库进行 AppKey 鉴权
     *
     * @param context current Android Context
     */
    public static native byte[] authEngineByAppKey(Object context);

}
