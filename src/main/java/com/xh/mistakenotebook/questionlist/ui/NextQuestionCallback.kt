/*
 * When proceed is true, moves to the next question. Each quesIdsAndImages entry is split at its
 * first "-": "42-a.png" gives question id 42 and image a.png. It then marks a first load and
 * reloads the detail.
 */
package com.xh.mistakenotebook.questionlist.ui

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.util.ToastUtils

internal class NextQuestionCallback(val activity: WrongQuestionDetailActivity) :
    (Boolean) -> Unit {
    override fun invoke(proceed: Boolean) {
        AppMethodBeat.i(1156)
        if (proceed) {
            // Advances only while below the last index: with 3 entries, index 2 shows the no-next
            // toast instead. quesIdsAndImages must be non-null here.
            if (activity.currentQuesIndex < (activity.quesIdsAndImages?.size?.minus(
                    1
                ))!!
            ) {
                activity.currentQuesIndex++
                activity.imageUrl = activity.quesIdsAndImages?.get(activity.currentQuesIndex)
                    ?.substringAfter("-")
                activity.questionId = activity.quesIdsAndImages?.get(activity.currentQuesIndex)
                    ?.substringBefore("-")
                activity.isFirstLoad = true
                activity.getDetail()
            } else {
                ToastUtils.showShort("没有下一题了")
            }
        }
        AppMethodBeat.o(1156)
    }
}
