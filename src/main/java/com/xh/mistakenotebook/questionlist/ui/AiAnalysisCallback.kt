/*
 * Gathers the text of the current question and all of its nested sub-questions, then opens an AI
 * analysis dialog for the chosen feature. A stack starts with the root bean. Each pop decrypts the
 * stem through TopicHelper and appends it with a newline. Children go back on the stack, so the
 * text comes out in pre-order. The dialog gets the question id, subject id, feature id, feature
 * name and that combined text.
 */
package com.xh.mistakenotebook.questionlist.ui

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.bean.QuestionDetailResInfoBean
import com.xh.common.helper.TopicHelper
import com.xh.mistakenotebook.questionlist.bean.Feature
import com.xh.mistakenotebook.questionlist.dialog.AiAnalysisDialog
import java.util.Stack

internal class AiAnalysisCallback(val activity: WrongQuestionDetailActivity) :
    (Feature) -> Unit {
    override fun invoke(feature: Feature) {
        AppMethodBeat.i(1092)
        val s: Stack<QuestionDetailResInfoBean?> =
            Stack()
        s.push(activity.questionResBean)
        var content = ""
        // Depth-first walk over the question and its sub-questions, in order
        while (!s.empty()) {
            val questionResInfoBean = s.pop()
            // Null or empty stems are appended as empty text without being decrypted.
            val decrypt = if (questionResInfoBean!!.stemContent.isNullOrEmpty()) {
                questionResInfoBean.stemContent.orEmpty()
            } else {
                TopicHelper.decrypt(questionResInfoBean!!.stemContent)
            }
            content += decrypt + "\n"
            val sonQuestionList = questionResInfoBean!!.sonQuestionList
            if (!sonQuestionList.isNullOrEmpty()) {
                // Children are pushed last to first so the first child is popped first: sons [A,
                // B, C] are pushed C, B, A, and A's whole subtree is appended before B.
                for (i in sonQuestionList!!.size - 1 downTo 0) {
                    s.push(sonQuestionList[i])
                }
            }
        }
        // questionId and subjectId are forced non-null, so questionResBean must be loaded before
        // this runs.
        val aiAnalysisDialog = AiAnalysisDialog(
            activity.questionResBean?.questionId!!, activity.questionResBean?.subjectId!!, feature.featureId, feature.name, content
        )
        aiAnalysisDialog.show(activity.supportFragmentManager!!)
        AppMethodBeat.o(1092)
    }
}
