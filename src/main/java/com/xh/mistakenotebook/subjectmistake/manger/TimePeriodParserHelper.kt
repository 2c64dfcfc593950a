/*
 * Turns a filter time-period string into a begin/end pair. parse maps the two preset labels to a
 * millisecond window ending now, and splits any other non-"none" string of the form "begin,end"
 * into its two parts. calculateTime reads the same "begin,end" form as epoch milliseconds, reports
 * them as longs through a callback and returns them formatted as dates. getSelectFilterTimeText
 * picks the label shown for a chosen period.
 */
package com.xh.mistakenotebook.subjectmistake.manger

import java.text.SimpleDateFormat
import java.util.Date

object TimePeriodParserHelper {
    /**
     * 7 × 24 × 3600 × 1000 milliseconds.
     */
    private const val SEVEN_DAY_TIME_MILLIS = 604800000L
    /**
     * 30 × 24 × 3600 × 1000 milliseconds.
     */
    private const val THIRTY_DAY_TIME_MILLIS = 2592000000L
    fun parse(timePeriodStr: String?): Pair<String, String>? {
        return when (timePeriodStr) {
            "none" -> null
            "近7天" -> System.currentTimeMillis().let {
                // Both ends are decimal millisecond strings; for example, now = 1000000000000
                // gives ("999395200000", "1000000000000").
                Pair((it - SEVEN_DAY_TIME_MILLIS).toString(), it.toString())
            }
            "近30天" -> System.currentTimeMillis().let {
                Pair((it - THIRTY_DAY_TIME_MILLIS).toString(), it.toString())
            }
            else -> timePeriodStr?.split(",")?.let {
                if (it.size == 2) Pair(it[0], it[1]) else null
            }
        }
    }

    /**
     *  判断是否为选定天, 如果不是 则返回日期String
     */
    fun calculateTime(
        timePeriodStr: String?,
        onSplitLongTime: (beginLongTime: Long, endLongTime: Long) -> Unit,
    ): Pair<String, String> {
        // These stay empty unless the input splits into exactly two parts.
        var beginTimeStr = ""
        var endTimeStr = ""
        timePeriodStr?.split(",")?.let {
            if (it.size == 2) {
                // The callback runs before formatting, and toLong throws NumberFormatException if
                // either part is not a whole number.
                onSplitLongTime(it[0].toLong(), it[1].toLong())
                // Formatting uses the default time zone, so 0 becomes "1970.01.01" only in UTC.
                beginTimeStr = SimpleDateFormat("yyyy.MM.dd").format(Date(it[0].toLong()))
                endTimeStr = SimpleDateFormat("yyyy.MM.dd").format(Date(it[1].toLong()))
            } else onSplitLongTime(0L, 0L)
        } ?: onSplitLongTime(0L, 0L)
        return Pair(beginTimeStr, endTimeStr)
    }

    fun getSelectFilterTimeText(timePeriodStr: String?): String {
        return when (timePeriodStr) {
            // Any other string, including a "begin,end" custom range, falls to "自定义".
            null, "不限" -> "加入时间"
            "近7天" -> "近7天"
            "近30天" -> "近30天"
            else -> "自定义"
        }
    }

}
