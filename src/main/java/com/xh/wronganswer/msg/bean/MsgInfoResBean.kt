/*
 * Wraps a MsgInfoBean as the data of a BaseResBean response. Equality and hash look only at data,
 * so two responses with equal pages match whatever else BaseResBean holds, and the hash is simply
 * the page's hash.
 */
package com.xh.wronganswer.msg.bean

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.base.BaseResBean

data class MsgInfoResBean(
    val data:MsgInfoBean
) : BaseResBean() {
    init {
        AppMethodBeat.i(51567)
        AppMethodBeat.o(51567)
    }

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(51572)
        if (this === other) {
            AppMethodBeat.o(51572)
            return true
        }

        if (other !is MsgInfoResBean) {
            AppMethodBeat.o(51572)
            return false
        }

        if (this.data != other.data) {
            AppMethodBeat.o(51572)
            return false
        }

        AppMethodBeat.o(51572)
        return true
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(51571)
        // Reusing data's hash keeps it consistent with equals, which also compares only data.
        val result = this.data.hashCode()
        AppMethodBeat.o(51571)
        return result
    }

    override fun toString(): String {
        AppMethodBeat.i(51570)
        val res = "MsgInfoResBean(data=${this.data})"
        AppMethodBeat.o(51570)
        return res
    }
}
