/*
 * Tells whether a click comes within 500 ms of the last accepted one, sharing a single timestamp
 * across all callers.
 */
package com.xh.common.utils

import android.os.SystemClock

object OnClickHelper {
    private const val INTERVAL = 500L
    /**
     * The timestamp starts at 0. elapsedRealtime counts from boot, so the first click passes
     * except within 500 ms of boot.
     */
    private var lastClickTime = 0L

    /** 与上一次点击间隔小于 500ms 时为 true（这次点击应忽略） */
    @JvmStatic
    @Synchronized
    fun isFastDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < INTERVAL) return true
        lastClickTime = now
        return false
    }
}
