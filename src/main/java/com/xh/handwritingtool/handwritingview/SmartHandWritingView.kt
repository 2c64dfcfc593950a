package com.xh.handwritingtool.handwritingview

import android.content.Context
import android.util.AttributeSet
import com.zhitongyunle.xh_handwriting.HandWritingView

/**
 * 配合手写工具栏使用的手写板（撤销状态回调给工具栏）
 */
open class SmartHandWritingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HandWritingView(context, attrs)
