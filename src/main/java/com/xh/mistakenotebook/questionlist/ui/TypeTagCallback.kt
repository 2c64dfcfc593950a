/*
 * Applies the first chosen type tag to the question, or falls back to imageType when no tag is
 * chosen.
 */
package com.xh.mistakenotebook.questionlist.ui

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.mistakenotebook.offline.flex.FlexItem

class TypeTagCallback(val activity: WrongQuestionDetailActivity,val imageType:String):(MutableList<FlexItem>?) -> Unit {
    override fun invoke(typeTags: MutableList<FlexItem>?) {
        AppMethodBeat.i(1134)
        val flexItem = typeTags?.firstOrNull()
        if (flexItem == null) {
            activity.setTypeDefault(imageType)
        } else {
            // The flag is true only for tag id "0". notebookId must parse as an Int and questionId
            // must be non-null, otherwise this throws before any update.
            activity.mViewModel.updateOperation(activity.notebookId!!.toInt(), flexItem.id == "0", activity.questionId!!) {
                //将类型数据置到界面
                activity.setTypeDefault(flexItem.id)
            }
        }
        AppMethodBeat.o(1134)
    }
}
