/*
 * Shows plain toasts through ToastUtil with the application context, and status toasts through
 * DToast with an inflated icon-and-text layout. The two public plain methods differ only in the
 * duration code they pass on.
 */
package com.xh.common.helper

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import com.dovar.dtoast.DToast
import com.xh.common.R
import com.xh.view.ToastUtil
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.http.strategy.LogUtils

import kotlin.jvm.JvmStatic

/**
 * Toast相关助手类
 */
object ToastHelper {
    private const val TAG = "ToastHelper"
    private const val DURATION_SHORT = 0
    private const val DURATION_LONG = 1

    @JvmStatic
    fun showToast(msg: CharSequence) {
        showToast(msg, DURATION_SHORT)
    }

    @JvmStatic
    fun showLongToast(msg: CharSequence) {
        showToast(msg, DURATION_LONG)
    }

    /**
     * If XhBaseApplication.mContext is not set, the toast is skipped and only an error is logged.
     */
    private fun showToast(message: CharSequence, duration: Int) {
        val context = XhBaseApplication.mContext
        if (context != null) {
            ToastUtil.showToast(context, message.toString(), duration)
        } else {
            LogUtils.e(TAG, "XhBaseApplication.mContext is null")
        }
    }

    /**
     * The view_toast_status layout must contain iv_icon and tv_name. Any duration other than
     * DURATION_SHORT, such as 2, uses showLong; when center is false the toast sits at the bottom,
     * horizontally centered, offset 60 on the y axis.
     */
    fun showToastStatus(
        context: Context,
        msg: String,
        iconResId: Int = R.mipmap.ic_success,
        duration: Int = DURATION_SHORT,
        center: Boolean = true
    ) {
        val view = View.inflate(context, R.layout.view_toast_status, null)
        view.findViewById<ImageView>(R.id.iv_icon).setImageResource(iconResId)

        val toast = DToast.make(context)
            .setView(view)
            .setText(R.id.tv_name, msg)
        if (center) {
            toast.setGravity(Gravity.CENTER)
        } else {
            toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 60)
        }
        if (duration == DURATION_SHORT) {
            toast.show()
        } else {
            toast.showLong()
        }
    }
}
