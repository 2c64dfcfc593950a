/*
 * Describes one page of a paged message list: the current page, the page size, the total counts
 * and the page's MsgListInfo items. Equality, hash and string form are hand-written over all five
 * properties, so any new property has to be added to each of them to take part. Every return path
 * in each method calls AppMethodBeat.o with the same id it passed to i.
 */
package com.xh.wronganswer.msg.bean

import com.tencent.matrix.trace.core.AppMethodBeat

data class MsgInfoBean(
    var currPage:Int,
    var pageSize:Int,
    var totalCount:Int,
    var totalPage:Int,
    var list:List<MsgListInfo>
) {
    init {
        AppMethodBeat.i(51558)
        AppMethodBeat.o(51558)
    }

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(51565)
        if (this === other) {
            AppMethodBeat.o(51565)
            return true
        }

        if (other !is MsgInfoBean) {
            AppMethodBeat.o(51565)
            return false
        }

        if (this.currPage != other.currPage) {
            AppMethodBeat.o(51565)
            return false
        }

        if (this.pageSize != other.pageSize) {
            AppMethodBeat.o(51565)
            return false
        }

        if (this.totalCount != other.totalCount) {
            AppMethodBeat.o(51565)
            return false
        }

        if (this.totalPage != other.totalPage) {
            AppMethodBeat.o(51565)
            return false
        }

        // List equality compares the items pairwise and in order through MsgListInfo.equals, so
        // the same items in another order count as unequal.
        if (this.list != other.list) {
            AppMethodBeat.o(51565)
            return false
        }

        AppMethodBeat.o(51565)
        return true
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(51564)
        var result = this.currPage
        result = 31 * result + this.pageSize
        result = 31 * result + this.totalCount
        result = 31 * result + this.totalPage
        // Example: page 1, size 10, both totals 0 and an empty list (hash 1) step through 1, 41,
        // 1271 and 39401, then end at 1221432. Overflow wraps silently.
        result = 31 * result + this.list.hashCode()
        AppMethodBeat.o(51564)
        return result
    }

    override fun toString(): String {
        AppMethodBeat.i(51563)
        val res = "MsgInfoBean(" +
                "currPage=${this.currPage}, " +
                "pageSize=${this.pageSize}, " +
                "totalCount=${this.totalCount}, " +
                "totalPage=${this.totalPage}, " +
                "list=${this.list})"
        AppMethodBeat.o(51563)
        return res
    }

}
