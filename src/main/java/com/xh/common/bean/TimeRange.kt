/*
 * Pairs a start time and an end time, both held as Long values.
 */
package com.xh.common.bean

data class TimeRange(val startTime: Long, val endTime: Long)
