/*
 * View helpers: null-tolerant visibility setters, click registration through ViewHelper's shake or
 * double-tap listeners, a network-gated click, and ViewGroup inflation that falls back to the
 * application context. A nullable receiver that is null does nothing, and the list variants spread
 * their views into ViewHelper's vararg methods.
 */
package com.xh.common.ext

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.util.NetWorkCheckHelper
import com.xh.photoplus.helper.OnClickHelper
import com.xh.xhcore.common.base.XhBaseApplication

/***************************visibility begin***************************************/
fun View?.show() {
    AppMethodBeat.i(29865)
    this?.visibility = View.VISIBLE
    AppMethodBeat.o(29865)
}

fun View?.show(show: Boolean) {
    AppMethodBeat.i(29871)
    // false maps to GONE, not INVISIBLE, so the view also gives up its layout space.
    this?.run { if (show) show() else gone() }
    AppMethodBeat.o(29871)
}

fun View?.hide() {
    AppMethodBeat.i(29874)
    this?.visibility = View.INVISIBLE
    AppMethodBeat.o(29874)
}

fun View?.gone() {
    AppMethodBeat.i(29878)
    this?.visibility = View.GONE
    AppMethodBeat.o(29878)
}
/***************************visibility end***************************************/

/***************************OnClickListener begin***************************************/
/**
 * 点击时间间隔大于1秒才认为时有效点击事件
 */
fun View?.shakeClick(clicker: (View) -> Unit) {
    AppMethodBeat.i(29881)
    ViewHelper.shakeClick(this, clicker)
    AppMethodBeat.o(29881)
}

/**
 * 点击时间间隔大于1秒才认为时有效点击事件
 * 不会弹出Toast
 */
fun View?.shakeClickNoMsg(clicker: (View) -> Unit) {
    AppMethodBeat.i(29884)
    ViewHelper.shakeClickNoMsg(this, clicker)
    AppMethodBeat.o(29884)
}

fun View.onNetCheckClick(block: (View) -> Unit) {
    AppMethodBeat.i(29888)
    OnClickHelper.setOnClickListener(this) { v ->
        AppMethodBeat.i(29912)
        // When noNetWorkCheck reports true, block is not run, but the click is still recorded with
        // SensorsDataAutoTrackHelper so both paths are tracked.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            AppMethodBeat.o(29912)
            return@setOnClickListener
        }
        block(v)
        // Tracking runs after block, so an exception thrown by block leaves the click untracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        AppMethodBeat.o(29912)
    }
    AppMethodBeat.o(29888)
}

fun List<View?>?.shakeClicks(clicker: (View, viewId: Int) -> Unit) {
    AppMethodBeat.i(29893)
    if (this == null) {
        AppMethodBeat.o(29893)
        return
    }
    // Null entries pass through to ViewHelper, which ignores them; all non-null views share one
    // listener and are told apart through viewId.
    ViewHelper.snakeClicks(clicker, *toTypedArray())
    AppMethodBeat.o(29893)
}

fun List<View?>?.shakeClicksNoMsg(clicker: (View, viewId: Int) -> Unit) {
    AppMethodBeat.i(29896)
    if (this == null) {
        AppMethodBeat.o(29896)
        return
    }
    ViewHelper.snakeClicksNoMsg(clicker, *toTypedArray())
    AppMethodBeat.o(29896)
}


fun View?.setOnDoubleClickListener(listener: (View) -> Unit) {
    AppMethodBeat.i(29901)
    if (this == null) {
        AppMethodBeat.o(29901)
        return
    }
    // ViewHelper installs a touch listener, replacing any the view already had.
    ViewHelper.onDoubleTap(this, listener)
    AppMethodBeat.o(29901)
}


fun ViewGroup.inflate(@LayoutRes resource: Int): View {
    AppMethodBeat.i(29903)
    // Defaults to attachToRoot false, so the returned view is the inflated layout root, not this
    // group.
    val view = inflate(resource, false)
    AppMethodBeat.o(29903)
    return view
}

fun ViewGroup.inflate(@LayoutRes resource: Int, attachToRoot: Boolean): View {
    AppMethodBeat.i(29906)
    // Uses XhBaseApplication.mContext, not this group's own context, when no context is given.
    val view = inflate(XhBaseApplication.mContext, resource, attachToRoot)
    AppMethodBeat.o(29906)
    return view
}

fun ViewGroup.inflate(context: Context, @LayoutRes resource: Int, attachToRoot: Boolean): View {
    AppMethodBeat.i(29908)
    // Passing this as the parent lets the layout's root take layout params from it even when not
    // attached; with attachToRoot true the call returns this group instead.
    val view = LayoutInflater.from(context).inflate(resource, this, attachToRoot)
    AppMethodBeat.o(29908)
    return view
}
/***************************OnClickListener end***************************************/
