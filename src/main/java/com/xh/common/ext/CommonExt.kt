/*
 * Extension shortcuts: Number unit conversions widen the value to Float and delegate to
 * DensityUtil, nullable toasts forward to ToastHelper, and fromHtml turns markup into a Spanned
 * with the Html overload the platform supports.
 */
package com.xh.common.ext

import android.os.Build
import android.text.Html
import android.text.Spanned

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.helper.ToastHelper
import com.xh.xhcore.common.util.DensityUtil

fun Number.dp2px(): Int {
    AppMethodBeat.i(7727)
    // Any Number works, so 8 and 8.0 give the same pixels once widened to Float.
    val dp2px = DensityUtil.dp2px(this.toFloat())
    AppMethodBeat.o(7727)
    return dp2px
}

fun Number.px2dp(): Float {
    AppMethodBeat.i(7730)
    val px2dp = DensityUtil.px2dp(this.toFloat())
    AppMethodBeat.o(7730)
    return px2dp
}


fun Number.sp2px(): Int {
    AppMethodBeat.i(7732)
    val sp2px = DensityUtil.sp2px(this.toFloat())
    AppMethodBeat.o(7732)
    return sp2px
}

fun Number.px2sp(): Float {
    AppMethodBeat.i(7733)
    val px2sp = DensityUtil.px2sp(this.toFloat())
    AppMethodBeat.o(7733)
    return px2sp
}


fun CharSequence?.toast() {
    AppMethodBeat.i(7734)
    // A null receiver shows nothing and raises no error.
    if (this != null) {
        ToastHelper.showToast(this)
    }
    AppMethodBeat.o(7734)
}

fun CharSequence?.longToast() {
    AppMethodBeat.i(7735)
    if (this != null) {
        ToastHelper.showLongToast(this)
    }
    AppMethodBeat.o(7735)
}

/**
 * description: 将Html字符串转成Spanned
 */
fun String?.fromHtml(): Spanned? {
    AppMethodBeat.i(7736)
    // Null, empty or whitespace-only text returns null instead of an empty Spanned.
    if (this == null || this.isBlank()) {
        AppMethodBeat.o(7736)
        return null
    }
    // API 24 added the flags overload; below it the single-argument form is used.
    val spanned = if (Build.VERSION.SDK_INT >= 24) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(this)
    }
    AppMethodBeat.o(7736)
    return spanned
}
