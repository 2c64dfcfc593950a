/*
 * Runs with the server's bean after a course update. It hides the progress dialog, fills in the id
 * and user count of a newly created entry, and marks the question as having micro courses. It then
 * stores the list on the fragment, refreshes the course views and sends operate message 2.
 */
package com.xh.wronganswer.errordetail.ui

import android.util.Log
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.dialog.CommonDialogHelper
import com.xh.wronganswer.errordetail.bean.MicroCourseJsonBean

/**
 * Applies the result of a micro course update to the fragment's course list and views.
 */
internal class UpdateCwpInfoCallback(
    private val microCourseJsonBean: MicroCourseJsonBean,
    private val microCourseJsonBeanList: MutableList<MicroCourseJsonBean>,
    private val fragment: ErrorDetailFragment,
) : (MicroCourseJsonBean?) -> Unit {
    override fun invoke(bean: MicroCourseJsonBean?) {
        AppMethodBeat.i(38374)
        CommonDialogHelper.getInstance().hideProgress()
        Log.d("ErrorDetailFragment", "startRecord: 微课更新成功")
        // A course saved with id 0 takes its id and user count from the returned bean, written
        // into the last list entry. This branch needs a non-null bean and a non-empty list.
        if (microCourseJsonBean.microCourseId == 0L) {
            microCourseJsonBeanList[microCourseJsonBeanList.size - 1].microCourseId =
                bean!!.microCourseId
            microCourseJsonBeanList[microCourseJsonBeanList.size - 1].allUserQuantity =
                bean.allUserQuantity
        }
        fragment.mQuestionDetailBean!!.isMicroCourse = 1
        fragment.courseInfoList = microCourseJsonBeanList
        fragment.setWkViewStatus(true, microCourseJsonBeanList.size)
        fragment.run {
            // Operate message 2 is sent with true only while the list holds at least one course.
            if (microCourseJsonBeanList.size >= 1) {
                sendQuestionOperateMsg(2, true)
            }
        }
        AppMethodBeat.o(38374)
    }
}
