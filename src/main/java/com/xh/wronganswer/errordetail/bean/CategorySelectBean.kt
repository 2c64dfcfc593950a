/*
 * Holds one category's tag id, name, and background and image resources, which default to -1.
 */
package com.xh.wronganswer.errordetail.bean

import com.tencent.matrix.trace.core.AppMethodBeat

data class CategorySelectBean(
    var tagId: Int = 0,
    val backgroundRes: Int = -1,
    val categoryName: String = "",
    val imageRes: Int = -1
) {
    init {
        AppMethodBeat.i(36367)
        AppMethodBeat.o(36367)
    }
}
