/*
 * Attaches click and double-tap handlers to views through plain helper functions. The click
 * helpers wrap the caller's lambda in a ViewShakeOnClickListener subclass whose onViewClick
 * forwards to it, and the NoMsg variants build that listener with showMsg = false. Double-tap
 * detection instead feeds the view's touch events into a GestureDetector.
 */
package com.xh.common.util

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

object ViewHelper {

    @JvmStatic
    fun shakeClick(view: View?, clicker: (view: View) -> Unit) {
        // A null view is ignored, so callers can pass possibly missing views without checking.
        if (view != null) {
            view.setOnClickListener(object : ViewShakeOnClickListener() {
                override fun onViewClick(view: View, viewId: Int) {
                    clicker(view)
                }
            })
        }
    }

    fun shakeClickNoMsg(view: View?, clicker: (view: View) -> Unit) {
        if (view != null) {
            view.setOnClickListener(object : ViewShakeOnClickListener(showMsg = false) {
                override fun onViewClick(view: View, viewId: Int) {
                    clicker(view)
                }
            })
        }
    }

    fun snakeClicks(
            clicker: (view: View, viewId: Int) -> Unit,
            vararg viewList: View?
    ) {
        // One listener object is shared by every view in the list, so the clicker tells views
        // apart by the view or viewId it receives.
        val listener = object : ViewShakeOnClickListener() {
            override fun onViewClick(view: View, viewId: Int) {
                clicker(view, viewId)
            }
        }
        // Null entries in the vararg are skipped rather than failing the whole call.
        for (view in viewList) {
            view?.setOnClickListener(listener)
        }
    }

    fun snakeClicksNoMsg(
            clicker: (view: View, viewId: Int) -> Unit,
            vararg viewList: View?
    ) {
        val listener = object : ViewShakeOnClickListener(showMsg = false) {
            override fun onViewClick(view: View, viewId: Int) {
                clicker(view, viewId)
            }
        }
        for (view in viewList) {
            view?.setOnClickListener(listener)
        }
    }

    /**
     * 双击监听
     */
    fun onDoubleTap(view: View, clicker: (view: View) -> Unit) {
        val gestureDetector = GestureDetector(view.context,
                object : GestureDetector.SimpleOnGestureListener() {
                    // 在双击的第二下 Touch down 时触发
                    override fun onDoubleTap(e: MotionEvent): Boolean {
                        clicker(view)
                        return true
                    }
                })
        // Turning off long-press keeps a held finger from being turned into a long-press gesture
        // while waiting for the second tap.
        gestureDetector.setIsLongpressEnabled(false)
        // This replaces any touch listener already set on the view, and events the detector does
        // not report as handled fall through to the view's own onTouchEvent.
        view.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
    }

}
