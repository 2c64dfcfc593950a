package com.xh.common.ext

import android.view.View

import com.xh.common.util.ToastUtils

import java.util.concurrent.TimeUnit

/**
 * Click listener that lets one click through per second; a click within the second after the
 * last accepted one is dropped, with a toast when [globalMsg] is true.
 */
abstract class ViewShakeOnClickListener(private val globalMsg: Boolean = true) : View.OnClickListener {

    private val timeIntervalHelper = ViewShakeOnClickListenerTimeIntervalHelper(1, TimeUnit.SECONDS).create()

    abstract fun onViewClick(view: View, viewId: Int)

    override fun onClick(v: View) {
        if (timeIntervalHelper.canDo()) {
            onViewClick(v, v.id)
        } else if (globalMsg) {
            ToastUtils.showShort(QUICK_CLICK_MSG)
        }
    }

    companion object {
        const val QUICK_CLICK_MSG = "点击过于频繁，请稍后再试"
    }
}
