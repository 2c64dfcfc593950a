/*
 * Exception holding only a detail message; its initializer just records Matrix trace enter and
 * exit marks.
 */
package com.xh.common.exception

import com.tencent.matrix.trace.core.AppMethodBeat

class TypeException(detailMessage: String) : Exception(detailMessage) {
    init {
        AppMethodBeat.i(30904)
        AppMethodBeat.o(30904)
    }
}
