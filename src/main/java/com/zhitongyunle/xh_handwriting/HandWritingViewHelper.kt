/*
 * Works on handwriting strings without a view by parsing them with HWGenerator. It measures their
 * heights, reads header sizes, merges several strings into one, and sizes and fills a
 * HandWritingView from a string. It also holds a process-wide set of device models, which callers
 * add to and which is checked against Build.MODEL.
 */
package com.zhitongyunle.xh_handwriting

import android.os.Build
import android.view.ViewGroup
import kotlin.math.ceil
import kotlin.math.max

/**
 * 笔迹字符串的工具：高度、宽高、合并，以及按笔迹还原手写板
 */
object HandWritingViewHelper {

    private val specialDevices = HashSet<String>()

    /**
     * 按笔迹还原手写板：高度取 minHeight 与笔迹高度（isCutStrokeHeight 时为笔画实际高度，否则为保存时的高度）中较大者
     */
    @JvmStatic
    fun getHandWriteViewByStroke(hw: HandWritingView, stroke: String?, minHeight: Int, isCutStrokeHeight: Boolean): HandWritingView {
        // Cleared first, because restoreToImage adds to the existing strokes.
        hw.clear()
        val heights = getHeights(stroke)
        // With minHeight 300 and heights [500, 420], cutting gives 420; otherwise the result is
        // 500.
        val height = max(minHeight, if (isCutStrokeHeight) heights[1] else heights[0])
        // A height of 0 leaves the layout params untouched.
        if (height > 0) {
            val lp = hw.layoutParams
            if (lp != null) {
                lp.height = height
                hw.layoutParams = lp
            } else {
                // A view without params gets full width.
                hw.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            }
        }
        if (!stroke.isNullOrEmpty()) hw.restoreToImage(stroke)
        return hw
    }

    /** 多段笔迹的最大高度：[0] 保存时的高度，[1] 笔画实际高度 */
    @JvmStatic
    fun getStrokesMaxHeights(vararg strokes: String?): IntArray {
        val result = intArrayOf(0, 0)
        strokes.forEach {
            val h = getHeights(it)
            result[0] = max(result[0], h[0])
            result[1] = max(result[1], h[1])
        }
        return result
    }

    /** 一段笔迹的高度：[0] 保存时的高度，[1] 笔画实际高度（最低点加笔宽） */
    @JvmStatic
    fun getHeights(stroke: String?): IntArray {
        if (stroke.isNullOrEmpty()) return intArrayOf(0, 0)
        val info = HWGenerator.generateHWInfo(stroke)
        var bottom = 0f
        // Each stroke's lowest point plus its width, so thick strokes are not cut off; with no
        // strokes this stays 0.
        info.strokes.forEach { bottom = max(bottom, it.bounds().bottom + it.size) }
        // The saved height is the larger of the header height and the stroke-area height. A lowest
        // point of 410.2 with width 3 gives ceil(413.2) = 414.
        return intArrayOf(max(info.strokeHeight, info.height), ceil(bottom).toInt())
    }

    /** 笔迹头部记录的宽高（"width"、"height"），没有头部时为 null */
    @JvmStatic
    fun getWidthAndHeight(stroke: String?): MutableMap<String, Int>? {
        // Only strings with a header, marked by '&', report a size.
        if (stroke.isNullOrEmpty() || stroke.indexOf('&') < 0) return null
        val info = HWGenerator.generateHWInfo(stroke)
        return hashMapOf("width" to info.width, "height" to info.height)
    }

    /** 合并多段笔迹：宽高取最大，笔画依次相接 */
    @JvmStatic
    fun mergeStrokes(vararg strokes: String?): String {
        // Empty parts are skipped; if every part is empty, encode returns an empty string.
        val infos = strokes.filter { !it.isNullOrEmpty() }.map { HWGenerator.generateHWInfo(it) }
        val all = infos.flatMap { it.strokes }
        // Each size is the maximum over the parts, taken on its own. Stroke coordinates are kept
        // as they are, so the parts are overlaid in the same space.
        return HWGenerator.encode(
            infos.maxOfOrNull { it.width } ?: 0,
            infos.maxOfOrNull { it.height } ?: 0,
            infos.maxOfOrNull { it.strokeWidth } ?: 0,
            infos.maxOfOrNull { it.strokeHeight } ?: 0,
            all, true
        )
    }

    /** 当前设备是否需要特殊的触控笔处理 */
    @JvmStatic
    fun isSpecialDevice(): Boolean = specialDevices.contains(Build.MODEL)

    @JvmStatic
    fun addSpecialDevice(model: String) {
        specialDevices.add(model)
    }

    @JvmStatic
    fun removeSpecialDevice(model: String) {
        specialDevices.remove(model)
    }
}
