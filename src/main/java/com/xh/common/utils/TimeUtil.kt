/*
 * Works on timestamps in the device's default time zone and locale: date formatting, month bounds,
 * and durations shown as clock text.
 */
package com.xh.common.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtil {

    /** 按 pattern 格式化时间戳，如 "yyyy-M" */
    @JvmStatic
    fun getYearMonthFromDate(time: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))

    /** 所在月第一天 0 点 */
    @JvmStatic
    fun getStartOfMonth(time: Long): Long = Calendar.getInstance().apply {
        // Calendar.getInstance uses the default zone, so "midnight" is the local one.
        timeInMillis = time
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** 所在月最后一毫秒 */
    @JvmStatic
    fun getEndOfMonth(time: Long): Long = Calendar.getInstance().apply {
        // The end is the next month's first midnight minus 1 ms, so a 31-day month ends on day 31
        // at 23:59:59.999.
        timeInMillis = getStartOfMonth(time)
        add(Calendar.MONTH, 1)
        add(Calendar.MILLISECOND, -1)
    }.timeInMillis

    /** 如 "2024年1月2日 08:05" */
    @JvmStatic
    fun getYea2DayCHNFromDateAndTime(date: Date): String =
        SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.getDefault()).format(date)

    /** 时长（毫秒）→ "mm:ss"，满一小时为 "H:mm:ss" */
    @JvmStatic
    fun getGapTime(ms: Long): String {
        // Negative input counts as 0. For example, 3725000 ms gives h 1, m 2, s 5, shown as
        // "1:02:05", and 65000 ms gives "01:05".
        val total = (ms.coerceAtLeast(0) / 1000)
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        return if (h > 0) String.format(Locale.getDefault(), "%d:%02d:%02d", h, m, s)
        else String.format(Locale.getDefault(), "%02d:%02d", m, s)
    }
}
