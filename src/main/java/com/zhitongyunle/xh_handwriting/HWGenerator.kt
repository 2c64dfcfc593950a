/*
 * Converts between the handwriting string and HWInfo. The numbers before '&' form the header, and
 * the stroke texts are separated by ';'. Stroke parses and writes each stroke text.
 */
package com.zhitongyunle.xh_handwriting

import com.zhitongyunle.xh_handwriting.utils.HandWritingCacheUtils

/**
 * 笔迹字符串 → [HWInfo]
 *
 * 字符串形式："宽,高[,笔迹宽,笔迹高]&笔画;笔画;…"（见 [Stroke]）
 */
object HWGenerator {

    @JvmStatic
    fun generateHWInfo(strokes: String?): HWInfo {
        if (strokes.isNullOrEmpty()) return HWInfo(0, 0, 0, 0, emptyList())
        val amp = strokes.indexOf('&')
        val header = if (amp >= 0) strokes.substring(0, amp).split(',') else emptyList()
        // Header numbers use the same base-36 tenths coding as the points and are rounded to whole
        // pixels.
        val size = header.map { Math.round(HandWritingCacheUtils.toInt(it)) }
        val width = size.getOrElse(0) { 0 }
        val height = size.getOrElse(1) { 0 }
        val body = if (amp >= 0) strokes.substring(amp + 1) else strokes
        // Empty pieces, and strokes that Stroke.decode rejects, are dropped without failing the
        // whole string.
        val list = body.split(';').filter { it.isNotEmpty() }.mapNotNull { Stroke.decode(it) }
        // Without a third and fourth header number, the stroke area takes the full width and
        // height.
        return HWInfo(width, height, size.getOrElse(2) { width }, size.getOrElse(3) { height }, list)
    }

    @JvmStatic
    internal fun encode(width: Int, height: Int, strokeWidth: Int, strokeHeight: Int, strokes: List<Stroke>, withHeader: Boolean): String {
        // No strokes gives an empty string, even when a header is asked for.
        if (strokes.isEmpty()) return ""
        val body = strokes.joinToString(";") { it.encode() }
        if (!withHeader) return body
        val header = listOf(width, height, strokeWidth, strokeHeight)
            .joinToString(",") { HandWritingCacheUtils.toStr(it.toFloat()) }
        return "$header&$body"
    }
}
