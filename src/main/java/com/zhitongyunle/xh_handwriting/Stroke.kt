/*
 * Holds one drawn stroke and converts it to and from its text form. It also gives the bounding box
 * and the shifted and scaled copies that the view and the helper use for hit tests, moves, saving
 * and restoring.
 */
package com.zhitongyunle.xh_handwriting

import android.graphics.RectF
import com.zhitongyunle.xh_handwriting.utils.HandWritingCacheUtils

/**
 * 一笔：线型/图形、颜色、粗细与点（几何图形为外接矩形的两个对角点）
 *
 * 字符串形式："类型,颜色,粗细:x,y,x,y,…"，类型为 DrawType 序号，颜色为 16 进制 ARGB，数字用 [HandWritingCacheUtils] 编码
 */
internal class Stroke(
    val type: DrawType,
    val color: Int,
    val size: Float,
    val points: FloatArray
) {
    fun bounds(): RectF {
        // Starts inverted, so the first point sets every side. A trailing odd value is ignored,
        // and no points gives an empty rectangle at 0.
        val r = RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE)
        var i = 0
        while (i + 1 < points.size) {
            r.set(minOf(r.left, points[i]), minOf(r.top, points[i + 1]), maxOf(r.right, points[i]), maxOf(r.bottom, points[i + 1]))
            i += 2
        }
        if (points.isEmpty()) r.setEmpty()
        return r
    }

    /**
     * Even indices are x and get dx, odd ones get dy; a new stroke is returned and the original
     * stays unchanged.
     */
    fun offset(dx: Float, dy: Float) = Stroke(type, color, size,
        FloatArray(points.size) { if (it % 2 == 0) points[it] + dx else points[it] + dy })

    /**
     * Scale 1 returns this same object; any other scale multiplies both the points and the width.
     */
    fun scale(s: Float) = if (s == 1f) this else Stroke(type, color, size * s, FloatArray(points.size) { points[it] * s })

    fun encode(): String {
        val sb = StringBuilder()
        // The type is written as its ordinal in base 36 and the color as unsigned hex, so black is
        // ff000000.
        sb.append(type.ordinal.toString(36)).append(',')
            .append(Integer.toHexString(color)).append(',')
            .append(HandWritingCacheUtils.toStr(size)).append(':')
        points.forEachIndexed { i, v ->
            if (i > 0) sb.append(',')
            sb.append(HandWritingCacheUtils.toStr(v))
        }
        return sb.toString()
    }

    companion object {
        fun decode(text: String): Stroke? {
            val colon = text.indexOf(':')
            if (colon < 0) return null
            val head = text.substring(0, colon).split(',')
            if (head.size < 3) return null
            // An unknown type number rejects the stroke.
            val type = head[0].toIntOrNull(36)?.let { DrawType.values().getOrNull(it) } ?: return null
            // Parsed as a Long and then narrowed, because an eight-digit ARGB such as ff000000 is
            // out of Int range; it becomes -16777216.
            val color = head[1].toLongOrNull(16)?.toInt() ?: return null
            val size = HandWritingCacheUtils.toInt(head[2])
            val body = text.substring(colon + 1)
            val values = if (body.isEmpty()) emptyList() else body.split(',')
            // Clearing the lowest bit drops an unpaired last value, so 5 values give 4. Unreadable
            // numbers become 0.
            val points = FloatArray(values.size and 1.inv()) { HandWritingCacheUtils.toInt(values[it]) }
            return Stroke(type, color, size, points)
        }
    }
}
