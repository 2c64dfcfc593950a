/*
 * Extends KnowledgeBean with a child item's book id, level data, half types and parent ids. Its
 * setters and init block only assign values, wrapped in tracing calls.
 */
package com.xh.common.bean

class KnowledgeChildBean() : KnowledgeBean() {
    var bookId: String? = null
    var halfType = 0
    var level = 0 //级别

    var levelName = "" //级别名称
        set(levelName) {
            // AppMethodBeat.i and .o share one id and bracket the assignment, so the two calls
            // must stay paired around any new setter logic.
            com.tencent.matrix.trace.core.AppMethodBeat.i(29681)
            field = levelName
            com.tencent.matrix.trace.core.AppMethodBeat.o(29681)
        }

    var halfTypes: List<Int> = ArrayList()
        set(halfTypes) {
            com.tencent.matrix.trace.core.AppMethodBeat.i(29683)
            field = halfTypes
            com.tencent.matrix.trace.core.AppMethodBeat.o(29683)
        }

    /**
     * 父级ids
     */
    var parentIds: List<String> = ArrayList() //父级ids
        set(parentIds) {
            com.tencent.matrix.trace.core.AppMethodBeat.i(29688)
            field = parentIds
            com.tencent.matrix.trace.core.AppMethodBeat.o(29688)
        }

    /**
     * This init block sets nothing; it only records a matched trace pair when an instance is
     * built.
     */
    init {
        com.tencent.matrix.trace.core.AppMethodBeat.i(29675)
        com.tencent.matrix.trace.core.AppMethodBeat.o(29675)
    }
}
