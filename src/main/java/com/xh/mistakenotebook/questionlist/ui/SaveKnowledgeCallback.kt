/*
 * Passes the knowledge item list, null included, unchanged to the activity's saveKnowledge.
 */
package com.xh.mistakenotebook.questionlist.ui

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.mistakenotebook.offline.flex.FlexItem

internal class SaveKnowledgeCallback(val activity: WrongQuestionDetailActivity) :
    (MutableList<FlexItem>?) -> Unit {
    override fun invoke(knowledgeList: MutableList<FlexItem>?) {
        AppMethodBeat.i(1144)
        activity.saveKnowledge(knowledgeList)
        AppMethodBeat.o(1144)
    }
}
