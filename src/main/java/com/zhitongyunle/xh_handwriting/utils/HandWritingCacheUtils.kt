/*
 * Codes each number as its tenths, rounded and written in base 36: 12.34 becomes 123, written
 * "3f", which reads back as 12.3.
 */
package com.zhitongyunle.xh_handwriting.utils

/**
 * 笔迹字符串中数字的编码：数值保留一位小数，乘 10 后写成 36 进制（负数带 '-'）
 */
object HandWritingCacheUtils {

    /** 编码一个数 */
    @JvmStatic
    fun toStr(value: Float): String = Math.round(value * 10).toString(36)

    /** 解码一个数；无法解码时为 0 */
    @JvmStatic
    fun toInt(value: String?): Float {
        if (value.isNullOrBlank()) return 0f
        return value.trim().toLongOrNull(36)?.let { it / 10f } ?: 0f
    }
}
