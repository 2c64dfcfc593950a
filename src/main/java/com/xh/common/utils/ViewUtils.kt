package com.xh.common.utils

import android.view.View

/**
 * Measures how far a view's bottom edge sits above the screen's bottom edge.
 */
object ViewUtils {
    /** view 底边到屏幕底部的距离（px） */
    @JvmStatic
    fun distanceToScreenBottom(view: View): Int {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val screenHeight = view.resources.displayMetrics.heightPixels
        // The result is negative when the view reaches below the screen, and is 0 when it ends
        // exactly at the bottom.
        return screenHeight - (location[1] + view.height)
    }
}
