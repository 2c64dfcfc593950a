/*
 * Takes the permission list, fetches AI features for the current question's subject, and hands
 * both to AiListResultCallback; subjectId must be non-null.
 */
package com.xh.mistakenotebook.questionlist.ui

import com.tencent.matrix.trace.core.AppMethodBeat

internal class LoadAiListCallback(val activity: WrongQuestionDetailActivity) :
    (MutableList<String>?) -> Unit {
    override fun invoke(per: MutableList<String>?) {
        AppMethodBeat.i(1090)
        activity.mViewModel.getAiList(
            activity.questionResBean?.subjectId!!, AiListResultCallback(activity, per)
        )
        AppMethodBeat.o(1090)
    }
}
