/*
 * Handles the reply that prepares the mistake search screen. It first stores the reply's tag list
 * in LabelGroupManager, then hands the knowledge levels, question sources, last saved search
 * condition and question user types to the caller's callback.
 */
package com.xh.mistakenotebook.subjectmistake.manger.req

import com.xh.android.bean.RequestFailBean
import com.xh.common.log.HLog
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.mistakenotebook.subjectmistake.manger.LabelGroupManager

class GetMistakeSearchPrepareListener(
    private val msg: String,
    private val onSuccessInvoke: (
        knowLevelList: List<Int>?,
        questionSourceList: List<Int>?,
        lastSearchCondition: String?,
        questionUserTypes: ArrayList<FilterReqManager.QuestionUserType>?
    ) -> Unit
) : AbstractOnApiListener<CommonResBean<FilterReqManager.MistakeSearchPrepareResDataBean>>() {
    override fun onSuccess(data: CommonResBean<FilterReqManager.MistakeSearchPrepareResDataBean>?) {
        HLog.d(FilterReqManager.TAG, "getMistakeSearchPrepare $msg onSuccess: data=${data?.data}")
        // This runs before the callback, so the callback already sees the new label groups in
        // LabelGroupManager.
        LabelGroupManager.setLabelGroupList(data?.data?.tagList)
        // The response code is not checked, and each argument is null when the body or its data is
        // null.
        onSuccessInvoke(
            data?.data?.knowLevelList,
            data?.data?.questionSourceList,
            data?.data?.lastSearchCondition,
            data?.data?.questionUserTypes
        )
    }

    override fun onError(bean: RequestFailBean?) {
        // On error the callback is not called, so the caller receives nothing.
        HLog.d(FilterReqManager.TAG, "getMistakeSearchPrepare $msg onError: bean=$bean")
    }
}
