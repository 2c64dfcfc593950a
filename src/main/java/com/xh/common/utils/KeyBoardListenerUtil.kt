/*
 * Detects the soft keyboard appearing and disappearing by watching the height of the window's
 * visible area after each layout of the activity's decor view. Registration happens in the
 * constructor. Changes above 200 px are reported to the listener, and clearAll must be called to
 * unregister once the activity is done.
 */
package com.xh.common.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener

class KeyBoardListenerUtil(activity: Activity) {
    /**
     * Baseline visible height; 0 means no layout has been measured yet.
     */
    var rootViewVisibleHeight = 0
    /**
     * Height of the keyboard last reported as shown, reset to 0 on hide.
     */
    var mKeyBoardHeight = 0
    var onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener? = null
    private var rootView: View? = null

    companion object {
        private val TAG =
            KeyBoardListenerUtil::class.java.simpleName
        @JvmStatic
        fun setListener(activity: Activity, onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener?) : KeyBoardListenerUtil{
            var instance = KeyBoardListenerUtil(activity)
            instance.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener
            return instance
        }
    }

    /**
     * Removes the layout listener and drops the callback so the activity is no longer referenced
     * through them.
     */
    fun clearAll() {
        rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(mOnGlobalLayoutListener)
        onSoftKeyBoardChangeListener = null
    }

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }

    private val mOnGlobalLayoutListener =
        OnGlobalLayoutListener { // 获取当前根视图在屏幕上显示的大小
            val r = Rect()
            rootView?.getWindowVisibleDisplayFrame(r)
            val visibleHeight = r.height()
            // The first layout only records the baseline and reports nothing.
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight
                return@OnGlobalLayoutListener
            }

            //根视图显示高度没有变化，可以看作软键盘显示／隐藏状态没有改变
            if (rootViewVisibleHeight == visibleHeight) {
                return@OnGlobalLayoutListener
            }

            //根视图显示高度变小超过200，可以看作软键盘显示了
            if (rootViewVisibleHeight - visibleHeight > 200) {
                mKeyBoardHeight = rootViewVisibleHeight - visibleHeight
                onSoftKeyBoardChangeListener?.keyBoardShow(mKeyBoardHeight)
                rootViewVisibleHeight = visibleHeight
                return@OnGlobalLayoutListener
            }
            //根视图显示高度变大超过200，可以看作软键盘隐藏了
            val heightDiff: Int = visibleHeight - rootViewVisibleHeight
            if (heightDiff > 200) {
                mKeyBoardHeight = 0
                onSoftKeyBoardChangeListener?.keyBoardHide(heightDiff)
            }
            //更新根视图显示高度
            rootViewVisibleHeight = visibleHeight
        }

    /**
     * Property initializers run in order, so mOnGlobalLayoutListener is already set when it is
     * registered here.
     */
    init { //获取Activity的根视图
        rootView = activity.window.decorView
        rootView?.viewTreeObserver?.
        addOnGlobalLayoutListener(mOnGlobalLayoutListener)
    }
}
