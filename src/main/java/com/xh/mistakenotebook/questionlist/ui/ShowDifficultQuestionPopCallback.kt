/*
 * Click handler that shows a DifficultQuestionPop anchored on the clicked view. It uses the error
 * count read from the captured bean at click time.
 */
package com.xh.mistakenotebook.questionlist.ui

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.bean.QuestionDetailResInfoBean
import com.xh.mistakenotebook.questionlist.pop.DifficultQuestionPop

internal class ShowDifficultQuestionPopCallback(val detailInfo: QuestionDetailResInfoBean) :
    (View) -> Unit {
    override fun invoke(view: View) {
        AppMethodBeat.i(1114)
        DifficultQuestionPop().show(view, detailInfo.errorCount)
        AppMethodBeat.o(1114)
    }
}
