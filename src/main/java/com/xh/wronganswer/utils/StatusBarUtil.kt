package com.xh.wronganswer.utils

import android.view.View
import android.view.ViewGroup

/**
 * Status bar height as the last window insets reported it (set by the base activities), and a
 * helper that moves a view below the status bar on full-screen pages.
 */
object StatusBarUtil {

    @JvmField
    var statusBarHeight: Int = 0

    /**
     * Adds the status bar height to the view's top margin.
     */
    @JvmStatic
    fun setMarginWithStatusBarView(view: View?) {
        val params = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin += statusBarHeight
        view.layoutParams = params
    }
}
