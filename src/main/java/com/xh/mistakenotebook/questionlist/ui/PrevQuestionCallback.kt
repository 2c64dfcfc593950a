/*
 * When proceed is true, steps back one question. The entry is split at its first "-" into question
 * id and image url, a first load is flagged, and the detail is reloaded.
 */
package com.xh.mistakenotebook.questionlist.ui

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.util.ToastUtils

internal class PrevQuestionCallback(val activity: WrongQuestionDetailActivity) :
    (Boolean) -> Unit {
    override fun invoke(proceed: Boolean) {
        AppMethodBeat.i(1166)
        if (proceed) {
            // At index 0 the index stays unchanged and a toast reports there is no previous
            // question.
            if (activity.currentQuesIndex > 0) {
                activity.currentQuesIndex--
                activity.imageUrl = activity.quesIdsAndImages?.get(activity.currentQuesIndex)
                    ?.substringAfter("-")
                activity.questionId = activity.quesIdsAndImages?.get(activity.currentQuesIndex)
                    ?.substringBefore("-")
                activity.isFirstLoad = true
                activity.getDetail()
            } else {
                ToastUtils.showShort("没有上一题了")
            }
        }
        AppMethodBeat.o(1166)
    }
}
