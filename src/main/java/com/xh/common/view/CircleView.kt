/*
 * Draws a filled circle, grey by default, centered in the padded content area and sized to its
 * shorter side.
 */
package com.xh.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 实心圆点
 */
class CircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }

    fun setPaintColor(color: Int) {
        paint.color = color
        // invalidate redraws the view with the new color.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The radius is half the shorter padded side. A 40×30 view with no padding gives r = 15,
        // centered at (20, 15).
        val r = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) / 2f
        canvas.drawCircle(paddingLeft + (width - paddingLeft - paddingRight) / 2f, paddingTop + (height - paddingTop - paddingBottom) / 2f, r, paint)
    }
}
