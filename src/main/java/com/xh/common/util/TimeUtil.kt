/*
 * Formats durations and dates as display text; the "mm:ss" forms delegate to the TimeUtil in the
 * utils package.
 */
package com.xh.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {

    /** 时长（毫秒）→ "mm:ss"，满一小时为 "H:mm:ss" */
    @JvmStatic
    fun getGapTime(ms: Int): String = com.xh.common.utils.TimeUtil.getGapTime(ms.toLong())

    /** 时长（毫秒）→ "x分y秒"，不足一分钟为 "y秒" */
    @JvmStatic
    fun getGapTime1(ms: Long): String {
        // Negative input becomes 0. For example, 125000 ms gives 125 s, which prints as "2分5秒".
        val total = ms.coerceAtLeast(0) / 1000
        val m = total / 60
        val s = total % 60
        return if (m > 0) "${m}分${s}秒" else "${s}秒"
    }

    /** 时长（毫秒）→ "mm:ss" */
    @JvmStatic
    fun getFormatTimeLength(ms: Long): String = com.xh.common.utils.TimeUtil.getGapTime(ms)

    /** 如 "2024年1月2日" */
    @JvmStatic
    fun getYea2DayCHNFromDate(date: Date): String =
        SimpleDateFormat("yyyy年M月d日", Locale.getDefault()).format(date)
}
