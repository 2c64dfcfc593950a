/*
 * Throttles repeated actions: canDo admits a call only after the configured interval has passed
 * since the last admitted one.
 */
package com.xh.common.ext

import com.tencent.matrix.trace.core.AppMethodBeat

import java.util.concurrent.TimeUnit

class TimeIntervalHelper @JvmOverloads constructor(initialTime: Long = 1, unit: TimeUnit = TimeUnit.SECONDS) {
    var lastTime: Long = 0
    private val intervalTime: Long

    init {
        AppMethodBeat.i(7956)
        // The defaults give 1 SECONDS, stored as 1000 ms.
        intervalTime = unit.toMillis(initialTime)
        AppMethodBeat.o(7956)
    }

    fun canDo(): Boolean {
        AppMethodBeat.i(7962)
        val curTime = System.currentTimeMillis()//获取当前点击的时间
        val interval = curTime - lastTime//当前点击时间与上次有效点击时间的间隔
        // The range is inclusive. With lastTime 5000 and a 1000 ms interval, a call at 5800 or
        // 6000 is refused and leaves lastTime unchanged, while a call at 6001 is accepted and
        // becomes the new lastTime. A negative gap, from a clock set back, is accepted.
        val canDo = if (interval in 0..intervalTime) {
            false
        } else {
            lastTime = curTime
            true
        }
        AppMethodBeat.o(7962)
        return canDo
    }

    /**
     * 重置间隔，下次[canDo]一定会执行
     */
    fun reset() {
        AppMethodBeat.i(7964)
        lastTime = 0
        AppMethodBeat.o(7964)
    }

    /**
     * 跳过第一次点击
     * [reset]相反
     * 当新建[TimeIntervalHelper]后，首次[canDo]在[intervalTime]后才会执行
     */
    fun skipFirst() {
        AppMethodBeat.i(7965)
        lastTime = System.currentTimeMillis()
        AppMethodBeat.o(7965)
    }
}
