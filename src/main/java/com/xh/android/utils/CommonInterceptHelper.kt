/*
 * Returns true when the quick-click check intercepts; otherwise returns the network check's
 * result, so the network is consulted only after a click passes.
 */
package com.xh.android.utils

/**
 * Deff： comman check check helper
 */
object CommonInterceptHelper {

    /**
     * 快速点击检查和网络检查
     */
    fun netWorkOrQuickIntercept(): Boolean {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return true
        }
        return NetWorkCheckHelper.getInstance().noNetWorkCheck()
    }
}
