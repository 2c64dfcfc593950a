/*
 * Reads the navigation bar height by looking up the framework dimension resource by name and
 * converting it to pixels.
 */
package com.xh.photoplus.util

import android.content.Context

object VirtualKeyUtil {
    /** 系统导航栏高度（px），系统没有该尺寸时为 0 */
    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        val res = context.resources
        val id = res.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
