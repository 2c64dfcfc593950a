/*
 * Supplies a new TimeIntervalHelper, built from the stored start time and unit, on each invoke
 * call.
 */
package com.xh.common.util

import java.util.concurrent.TimeUnit

internal class TimeIntervalHelperProvider(
        private val initialTime: Long, private val unit: TimeUnit
) : () -> TimeIntervalHelper {

    override inline fun invoke(): TimeIntervalHelper = TimeIntervalHelper(initialTime, unit)

}
