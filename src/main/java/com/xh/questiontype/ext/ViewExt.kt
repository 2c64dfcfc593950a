/*
 * Debounced click listeners: a click counts only when at least 500 ms of elapsed real time have
 * passed since the last accepted click on that listener.
 */
package com.xh.questiontype.ext

import android.os.SystemClock
import android.view.View

object ViewExt {

    private const val INTERVAL = 500L

    /** 点击事件，间隔小于 500ms 的重复点击被忽略 */
    @JvmStatic
    fun onClick(view: View?, block: (View) -> Unit) {
        view?.onClick(block)
    }

    @JvmName("onViewClick")
    fun View.onClick(block: (View) -> Unit) {
        // Each onClick call installs a listener with its own timer. Clicks at 1000, 1300 and 1600
        // ms run the block at 1000 and 1600 only, because 1300 is 300 ms after the last accepted
        // click.
        var last = 0L
        setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - last >= INTERVAL) {
                last = now
                block(it)
            }
        }
    }
}
