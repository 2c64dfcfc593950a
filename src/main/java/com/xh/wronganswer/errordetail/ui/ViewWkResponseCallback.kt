/*
 * A shared singleton for a request whose response needs no handling; it only records the Matrix
 * method trace entry and exit.
 */
package com.xh.wronganswer.errordetail.ui

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.base.BaseResBean

/**
 * Response handler that ignores the result.
 */
internal object ViewWkResponseCallback : (BaseResBean) -> Unit {
    override fun invoke(response: BaseResBean) {
        AppMethodBeat.i(38510)
        AppMethodBeat.o(38510)
    }
}
