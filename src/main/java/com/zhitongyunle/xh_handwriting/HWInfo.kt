package com.zhitongyunle.xh_handwriting

/**
 * 解析好的笔迹：原图宽高、笔迹区宽高与笔画
 */
class HWInfo internal constructor(
    val width: Int,
    val height: Int,
    val strokeWidth: Int,
    val strokeHeight: Int,
    internal val strokes: List<Stroke>
)
