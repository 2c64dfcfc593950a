/*
 * Adds a thin line after each list item except the adapter's last, for vertical or horizontal
 * lists. getItemOffsets reserves the gap below or to the right of an item, and onDraw paints into
 * that gap.
 */
package com.xh.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表条目之间 1px 的分隔线（最后一项后面不画）
 */
class RecyclerViewDivder(context: Context, private val orientation: Int) : RecyclerView.ItemDecoration() {

    /**
     * The line is the density cut down to a whole number, but never less than 1px; for example,
     * density 2.75 gives 2px.
     */
    private val size = Math.max(1, context.resources.displayMetrics.density.toInt())
    private val paint = Paint().apply { color = Color.parseColor("#1A000000") }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the item at position itemCount minus 1 gets no gap, so no space is reserved after
        // the end of the list.
        val last = parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1
        if (last) return
        if (orientation == LinearLayoutManager.VERTICAL) outRect.bottom = size else outRect.right = size
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.childCount
        // Loops over the attached children except the last one on screen. Each line spans the
        // list's width or height inside its padding.
        for (i in 0 until count - 1) {
            val child = parent.getChildAt(i)
            if (orientation == LinearLayoutManager.VERTICAL) {
                c.drawRect(parent.paddingLeft.toFloat(), child.bottom.toFloat(),
                    (parent.width - parent.paddingRight).toFloat(), (child.bottom + size).toFloat(), paint)
            } else {
                c.drawRect(child.right.toFloat(), parent.paddingTop.toFloat(),
                    (child.right + size).toFloat(), (parent.height - parent.paddingBottom).toFloat(), paint)
            }
        }
    }
}
