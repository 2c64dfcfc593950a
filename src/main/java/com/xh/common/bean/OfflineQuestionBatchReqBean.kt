/*
 * Groups several OfflineQuestionSaveRequest items into one object; its init block only records a
 * trace pair.
 */
package com.xh.common.bean

data class OfflineQuestionBatchReqBean(
        val offlineQuestionSaveRequestList:List<OfflineQuestionSaveRequest>
){
        init {
                com.tencent.matrix.trace.core.AppMethodBeat.i(31650)
                com.tencent.matrix.trace.core.AppMethodBeat.o(31650)
        }
}
