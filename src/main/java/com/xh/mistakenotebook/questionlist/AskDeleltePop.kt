/*
 * Shows a popup below an anchor with an ask-teacher row and a delete row, and reports the tap as
 * an index: 0 for ask-teacher, 1 for delete. Each call to show inflates a new content view. It
 * measures that view at a fixed 200dp width and shifts the popup left by half that width.
 */
package com.xh.mistakenotebook.questionlist

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.xh.mistakenotebook.R
import com.xh.photoplus.ext.onClick
import com.xh.xhcore.common.util.DensityUtil

/**
 * 问老师 、删除  弹窗
 */
class AskDeleltePop :PopupWindow() {
    fun show(anchor: View, onClick: ((index: Int) -> Unit)? = null) {
        val contentView = View.inflate(anchor.context, R.layout.layout_ask_delete_pop, null)
        width = DensityUtil.dp2px(200f)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true

        contentView.findViewById<View>(R.id.rl_ask_teacher).onClick {
            onClick?.invoke(0)
        }

        contentView.findViewById<View>(R.id.rl_delete).onClick {
            onClick?.invoke(1)
        }

        setContentView(contentView)
        // Must run before showing, because getMeasuredWidth returns 0 until the view has been
        // measured.
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // A 200dp width gives an x offset of -100dp, so the popup starts half its width left of
        // the anchor's left edge.
        showAsDropDown(anchor, -getContentView().getMeasuredWidth() / 2, 0)
    }
}
