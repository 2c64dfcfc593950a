/*
 * Holds one shared single-thread executor, created when the object is first accessed; tasks
 * submitted to it run one at a time in submission order.
 */
package com.xh.wronganswer.utils

import com.tencent.matrix.trace.core.AppMethodBeat
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object MyUtils {
    /**
     * 创建一个单线程的线程池
     */
    var singleTask: ExecutorService

    init {
        AppMethodBeat.i(52971)
        singleTask = Executors.newSingleThreadExecutor()
        AppMethodBeat.o(52971)
    }
}
