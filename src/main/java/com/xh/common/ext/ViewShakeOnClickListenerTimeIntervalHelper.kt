/*
 * Function object that builds a TimeIntervalHelper from the stored interval and unit each time it
 * is invoked; invoke and create give the same result.
 */
package com.xh.common.ext

import com.tencent.matrix.trace.core.AppMethodBeat

import java.util.concurrent.TimeUnit

/**
 * Creates the [TimeIntervalHelper] used by a [ViewShakeOnClickListener].
 */
internal class ViewShakeOnClickListenerTimeIntervalHelper(
    private val initialTime: Long,
    private val unit: TimeUnit
) : () -> TimeIntervalHelper {
    override fun invoke(): TimeIntervalHelper {
        AppMethodBeat.i(5894)
        val helper = create()
        AppMethodBeat.o(5894)
        return helper
    }

    fun create(): TimeIntervalHelper {
        AppMethodBeat.i(5892)
        // No instance is cached, so every call returns a new helper whose lastTime starts at 0.
        val helper = TimeIntervalHelper(initialTime, unit)
        AppMethodBeat.o(5892)
        return helper
    }
}
