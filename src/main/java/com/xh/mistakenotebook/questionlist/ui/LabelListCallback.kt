/*
 * Converts the label list delivered by the filter request into TagList objects and passes them to
 * the activity's setTag in one call.
 */
package com.xh.mistakenotebook.questionlist.ui

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.bean.TagList
import com.xh.mistakenotebook.subjectmistake.manger.req.FilterReqManager
import java.util.ArrayList

class LabelListCallback(val activity: WrongQuestionDetailActivity):(MutableList<FilterReqManager.LabelBean>?) -> Unit {
    override fun invoke(labelLis: MutableList<FilterReqManager.LabelBean>?) {
        AppMethodBeat.i(1135)
        val list: MutableList<TagList> = ArrayList()
        // A null list still reaches setTag, as an empty list, so setTag runs on every invocation.
        labelLis?.let {
            for (label in it) {
                val tag = TagList()
                tag.tagId = label.tagId
                tag.tagName = label.tagName
                list.add(tag)
            }
        }
        activity.setTag(list)
        AppMethodBeat.o(1135)
    }
}
