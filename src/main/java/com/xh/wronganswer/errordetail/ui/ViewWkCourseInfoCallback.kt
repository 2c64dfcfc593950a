/*
 * An empty list clears the fragment's micro course flag and sends operate message 2 with false. A
 * non-empty list is stored and sizes the course views.
 */
package com.xh.wronganswer.errordetail.ui

import android.view.View
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.wronganswer.errordetail.bean.MicroCourseJsonBean

/**
 * Shows the loaded micro course list, or hides the micro course count when there is none.
 */
internal class ViewWkCourseInfoCallback(
    private val fragment: ErrorDetailFragment,
) : (MutableList<MicroCourseJsonBean>) -> Unit {
    override fun invoke(list: MutableList<MicroCourseJsonBean>) {
        AppMethodBeat.i(38409)
        if (list.isEmpty()) {
            // Both fragment fields must already be set, because the !! throws on null.
            fragment.mQuestionDetailBean!!.isMicroCourse = 0
            fragment.mTvWkNum!!.visibility = View.GONE
            fragment.sendQuestionOperateMsg(2, false)
        } else {
            fragment.courseInfoList = list
            // Inside this branch list.isNotEmpty() is always true, so the views are always set to
            // the shown state.
            fragment.setWkViewStatus(list.isNotEmpty(), list.size)
        }
        AppMethodBeat.o(38409)
    }
}
