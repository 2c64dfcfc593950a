/*
 * Makes the status bar transparent and lets the layout draw under it. getStatusBarHeight reads the
 * system's status_bar_height dimension, and setGradientColor uses that height to grow a header
 * view so its background fills the status bar area.
 */
package com.xh.common.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * 沉浸式状态栏：状态栏透明，内容画到状态栏下面
 */
object StatusBarUtil {

    /** 状态栏高度（px） */
    @JvmStatic
    fun getStatusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the resource is missing, so the height falls back to 0 and
        // no space is added.
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * 状态栏透明、内容延伸到状态栏，渐变背景 view 连同状态栏一起显示；view 顶部让出状态栏高度
     */
    @JvmStatic
    fun setGradientColor(activity: Activity, view: View?) {
        val window = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                // LAYOUT_FULLSCREEN puts content under the status bar, and LAYOUT_STABLE keeps the
                // insets from shifting when bars show or hide; the OR keeps flags already set.
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        view ?: return
        val statusBarHeight = getStatusBarHeight(activity)
        val lp = view.layoutParams
        // Only a fixed pixel height grows. MATCH_PARENT and WRAP_CONTENT are negative constants,
        // so they are left alone, and wrap-content views grow through the padding added next.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight
            view.layoutParams = lp
        }
        // The extra top padding pushes the view's content below the status bar. Each call adds it
        // again, so calling twice adds it twice.
        view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight, view.paddingRight, view.paddingBottom)
    }
}
