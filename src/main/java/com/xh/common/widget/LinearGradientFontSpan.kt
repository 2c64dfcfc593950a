/*
 * Draws a run of text with a horizontal color gradient from startColor to endColor. getSize
 * reports the width of the range with the host paint and copies that paint's font metrics. draw
 * then puts a LinearGradient shader on the same host paint and draws the text at the line
 * baseline.
 */
package com.xh.common.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.text.style.ReplacementSpan
import com.xh.xhcore.common.util.DensityUtil
import com.zalnerex.provider.core.font.FontProvider
import com.zalnerex.provider.core.font.FontType

class LinearGradientFontSpan(private var startColor: Int, private var endColor: Int): ReplacementSpan() {
    private var mSize: Int = 0
    val txtPaint = Paint()
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // The width is truncated to whole pixels, e.g. a 60.7 px measurement reserves 60 px.
        this.mSize = paint.measureText(text, start, end).toInt()
        val metrics = paint.fontMetricsInt
        // fm may be null when only the width is asked for; when it is present, copying the host
        // paint's metrics keeps the line height the same as for text without the span.
        fm?.let {
            fm.top = metrics.top
            fm.ascent = metrics.ascent
            fm.descent = metrics.descent
            fm.bottom = metrics.bottom
        }
        return mSize
    }
    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        txtPaint.color = Color.parseColor("#333333")
        txtPaint.isAntiAlias = true
        txtPaint.style = Paint.Style.FILL
        txtPaint.textSize = DensityUtil.sp2px(50f * 2).toFloat()
        txtPaint.typeface = FontProvider.getTypeface(FontType.SERIF_BOLD)
        // Only used for the gradient length. It measures the start..end range with the paint
        // that draws it.
        val answerLength = paint.measureText(text, start, end).toFloat()
        // The gradient runs from `x` to x + answerLength. CLAMP keeps endColor beyond
        // that point.
        paint.shader = LinearGradient(x, 0f, x + answerLength, 0f, startColor, endColor, Shader.TileMode.CLAMP)
        canvas.drawText(text, start ,end ,x, y.toFloat(), paint)
    }
}
