/*
 * Draws a thin horizontal divider between RecyclerView items. getItemOffsets reserves
 * dividerHeight (1 px) below every item, and onDraw paints a rectangle of that height into the gap
 * under each visible child except the last, spanning the list's width between its left and right
 * padding.
 */
package com.xh.wronganswer.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SimpleDivider(val color: Int? = null) : RecyclerView.ItemDecoration() {
    private val dividerPaint: Paint
    private val dividerHeight: Int

    init {
        dividerPaint = Paint()
        // With no color given the paint uses #E4E4E4.
        color?.let { dividerPaint.color = it } ?: dividerPaint.setColor(Color.parseColor("#E4E4E4"))
        dividerHeight = 1
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = dividerHeight
    }

    override fun onDraw(
        c: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val childCount = parent.childCount
        val dividerLeft = parent.paddingLeft
        val dividerRight = parent.width - parent.paddingRight
        var i = 0
        // Stopping at childCount - 1 skips the last visible child, so five visible children get
        // four dividers.
        val len = childCount - 1
        while (i < len) {
            val childView = parent.getChildAt(i)
            val dividerTop = childView.bottom.toFloat()
            val dividerBottom = (childView.bottom + dividerHeight).toFloat()
            if (i != len) {
                c.drawRect(dividerLeft.toFloat(), dividerTop, dividerRight.toFloat(), dividerBottom, dividerPaint)
            }
            i++
        }
    }
}
