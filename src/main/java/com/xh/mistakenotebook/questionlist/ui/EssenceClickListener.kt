/*
 * Click handler that asks the view model to flip the shown question's essence flag;
 * SetEssenceCallback then updates the label, icon and bean.
 */
package com.xh.mistakenotebook.questionlist.ui

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.bean.QuestionDetailResInfoBean

internal class EssenceClickListener(
    val detailInfo: QuestionDetailResInfoBean,
    val activity: WrongQuestionDetailActivity
) :
    (View) -> Unit {
        override fun invoke(v: View) {
            //如果当前是精华，则去除
            AppMethodBeat.i(1106)
            // An essence of 1 sends 0; any other value, 0 included, sends 1.
            val reqValue =
                if (detailInfo.essence == 1) 0 else 1
            activity.mViewModel.setEssence(
                reqValue, activity.notebookId!!, activity.questionId!!,
                SetEssenceCallback(activity, reqValue)
            )
            AppMethodBeat.o(1106)
        }
    }
