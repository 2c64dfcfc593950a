/*
 * Reads the device's screen size in pixels. realHeight and realWidth take the larger and smaller
 * of the real display dimensions, so they stay the same in either orientation, while
 * getScreenMetrics returns the given context's current width and height as a Point.
 */
package com.xh.wronganswer.utils

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import com.xh.common.util.Utils

object SimpleCommonUtils {
    /**
     * 获取真实手机高度px
     */
    val realHeight: Int
        get() = getDisplayMetrics().run { maxOf(heightPixels, widthPixels) }

    val realWidth: Int
        get() = getDisplayMetrics().run { minOf(heightPixels, widthPixels) }

    private fun getDisplayMetrics(): DisplayMetrics {
        val windowManager = Utils.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        // On API 17 and above getRealMetrics includes areas such as system bars; below it
        // getMetrics is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics)
        } else {
            display.getMetrics(metrics)
        }
        return metrics
    }

    fun getScreenMetrics(context: Context): Point {
        val metrics = context.resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }

}
