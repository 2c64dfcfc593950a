package com.xh.photoplus.log

import android.util.Log

object PPLog {
    private const val PREFIX = "PhotoPlus-"

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(PREFIX + tag, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String, tr: Throwable? = null) {
        Log.e(PREFIX + tag, msg, tr)
    }
}
