/*
 * Builds and installs click listeners for the view extensions. The shake variants wrap a caller
 * lambda in a ViewShakeOnClickListener, with globalMsg false for the NoMsg versions. onDoubleTap
 * routes touch events through a GestureDetector that reports only double taps. Null views are
 * ignored rather than raising errors.
 */
package com.xh.common.ext

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import com.tencent.matrix.trace.core.AppMethodBeat

object ViewHelper {

    @JvmStatic
    fun shakeClick(view: View?, clicker: (View) -> Unit) {
        AppMethodBeat.i(34724)
        if (view == null) {
            AppMethodBeat.o(34724)
            return
        }
        // Each call creates a new listener, so no listener is shared between views.
        view.setOnClickListener(object : ViewShakeOnClickListener() {
            override fun onViewClick(view: View, viewId: Int) {
                AppMethodBeat.i(21599)
                clicker.invoke(view)
                AppMethodBeat.o(21599)
            }
        })
        AppMethodBeat.o(34724)
    }

    /**
     * 点击时间间隔大于1秒才认为时有效点击事件
     * 不会弹出Toast
     */
    fun shakeClickNoMsg(view: View?, clicker: (View) -> Unit) {
        AppMethodBeat.i(34726)
        if (view == null) {
            AppMethodBeat.o(34726)
            return
        }
        val shakeOnClick = object : ViewShakeOnClickListener(
            globalMsg = false
        ) {
            override fun onViewClick(view: View, viewId: Int) {
                AppMethodBeat.i(7740)
                clicker.invoke(view)
                AppMethodBeat.o(7740)
            }
        }
        view.setOnClickListener(shakeOnClick)
        AppMethodBeat.o(34726)
    }


    fun snakeClicks(clicker: (View, viewId: Int) -> Unit, vararg viewList: View?) {
        AppMethodBeat.i(34741)
        // One listener instance is set on every view in the list, so any per-listener state is
        // shared across them.
        val shakeOnClick = object : ViewShakeOnClickListener() {
            override fun onViewClick(view: View, viewId: Int) {
                AppMethodBeat.i(29570)
                clicker.invoke(view, viewId)
                AppMethodBeat.o(29570)
            }
        }
        for (view in viewList) {
            // Null entries are passed over, and the rest are still wired.
            view?.setOnClickListener(shakeOnClick)
        }
        AppMethodBeat.o(34741)
    }

    /**
     * 点击时间间隔大于1秒才认为时有效点击事件
     * 不会弹出Toast
     */
    fun snakeClicksNoMsg(clicker: (View, viewId: Int) -> Unit, vararg viewList: View?) {
        AppMethodBeat.i(34745)
        val shakeOnClick = object : ViewShakeOnClickListener(
            globalMsg = false
        ) {
            override fun onViewClick(view: View, viewId: Int) {
                AppMethodBeat.i(30432)
                clicker.invoke(view, viewId)
                AppMethodBeat.o(30432)
            }
        }
        for (view in viewList) {
            view?.setOnClickListener(shakeOnClick)
        }
        AppMethodBeat.o(34745)
    }

    fun onDoubleTap(view: View, clicker: (View) -> Unit) {
        AppMethodBeat.i(34785)
        val detector = GestureDetector(
            view.context,
            object : GestureDetector.SimpleOnGestureListener() {
                // Returning true marks the double tap handled; clicker receives the view itself,
                // not the event.
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    AppMethodBeat.i(27794)
                    clicker.invoke(view)
                    AppMethodBeat.o(27794)
                    return true
                }
            })
        // Long-press detection is turned off so holding a finger down does not fire a long press.
        detector.setIsLongpressEnabled(false)
        view.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                AppMethodBeat.i(30388)
                // When the detector returns false, as on the first down of a tap, the event falls
                // through to the view's own touch handling, so normal clicks and pressed states
                // still work.
                val onTouchEvent = detector.onTouchEvent(event)
                AppMethodBeat.o(30388)
                return onTouchEvent
            }
        })
        AppMethodBeat.o(34785)
    }
}
