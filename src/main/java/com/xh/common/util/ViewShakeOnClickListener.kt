package com.xh.common.util

import android.view.View

import java.util.concurrent.TimeUnit

/**
 * Click listener that lets one click through per second; a click within the second after the
 * last accepted one is dropped, with a toast when [showMsg] is true.
 */
abstract class ViewShakeOnClickListener(private val showMsg: Boolean = true) : View.OnClickListener {

    private val timeIntervalHelper = TimeIntervalHelperProvider(1, TimeUnit.SECONDS).invoke()

    abstract fun onViewClick(view: View, viewId: Int)

    override fun onClick(v: View) {
        if (timeIntervalHelper.canDo()) {
            onViewClick(v, v.id)
        } else if (showMsg) {
            ToastUtils.showShort(com.xh.common.ext.ViewShakeOnClickListener.QUICK_CLICK_MSG)
        }
    }
}
