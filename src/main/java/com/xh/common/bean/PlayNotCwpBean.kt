/*
 * Holds one mutable path string; its setter and init block only add trace markers around plain
 * assignment.
 */
package com.xh.common.bean

import com.tencent.matrix.trace.core.AppMethodBeat

class PlayNotCwpBean(path: String) {
    var path: String = path
        set(value) {
            AppMethodBeat.i(18370);
            field = value
            AppMethodBeat.o(18370);
        }

    init {
        AppMethodBeat.i(18368);
        AppMethodBeat.o(18368);
    }


}
