package com.xh.photoplus.helper

import android.view.View

/**
 * 防重复点击：两次点击间隔小于 [INTERVAL] 毫秒时后一次被忽略
 */
object OnClickHelper {
    const val INTERVAL = 500L

    @JvmStatic
    fun setOnClickListener(view: View?, block: (View) -> Unit) {
        view ?: return
        var last = 0L
        view.setOnClickListener { v ->
            val now = android.os.SystemClock.elapsedRealtime()
            if (now - last >= INTERVAL) {
                last = now
                block(v)
            }
        }
    }
}
