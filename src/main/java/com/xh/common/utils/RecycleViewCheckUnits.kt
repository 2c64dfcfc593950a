/*
 * Checks whether a RecyclerView has scrolled to the bottom of its content; null gives false.
 */
package com.xh.common.utils

import androidx.recyclerview.widget.RecyclerView

object RecycleViewCheckUnits {
    /** 列表已滚到最底部 */
    @JvmStatic
    fun isSlideToBottom(recyclerView: RecyclerView?): Boolean {
        recyclerView ?: return false
        // The visible extent plus the scroll offset reaches the total range only when the last
        // pixel is on screen.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >=
                recyclerView.computeVerticalScrollRange()
    }
}
