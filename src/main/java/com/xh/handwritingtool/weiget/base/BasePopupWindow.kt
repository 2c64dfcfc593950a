/*
 * Open PopupWindow subclass offering the context constructor and the content-view-with-size
 * constructor for toolbar popups.
 */
package com.xh.handwritingtool.weiget.base

import android.content.Context
import android.view.View
import android.widget.PopupWindow

/**
 * 手写工具栏的弹窗
 */
open class BasePopupWindow : PopupWindow {
    constructor(context: Context) : super(context)

    constructor(contentView: View, width: Int, height: Int) : super(contentView, width, height)
}
