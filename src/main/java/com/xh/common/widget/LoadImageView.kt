/*
 * Lays a centred spinner and a tappable failure message over an image that is loading. setLoadType
 * picks which of the two shows, and the success state hides the whole overlay. The view starts in
 * the loading state.
 */
package com.xh.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 图片加载状态：加载中显示进度，失败显示“加载失败，点击重试”（点击回调），成功时隐藏
 */
class LoadImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    enum class LoadType { LOADING, LOAD_FAIL, LOAD_SUCCESS }

    private val progress = ProgressBar(context)
    private val failText = TextView(context).apply { text = "加载失败，点击重试"; gravity = Gravity.CENTER }
    private var clickObserver: (() -> Unit)? = null

    init {
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(failText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // clickObserver is read when the tap happens, so an observer set after construction still
        // applies. With no observer set, a tap does nothing.
        failText.setOnClickListener { clickObserver?.invoke() }
        setLoadType(LoadType.LOADING)
    }

    fun setClickObserver(observer: () -> Unit) {
        clickObserver = observer
    }

    fun setLoadType(type: LoadType) {
        visibility = if (type == LoadType.LOAD_SUCCESS) View.GONE else View.VISIBLE
        progress.visibility = if (type == LoadType.LOADING) View.VISIBLE else View.GONE
        failText.visibility = if (type == LoadType.LOAD_FAIL) View.VISIBLE else View.GONE
    }
}
