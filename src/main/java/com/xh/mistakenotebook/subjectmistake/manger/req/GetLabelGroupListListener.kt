/*
 * Handles the reply to a label-group list query. It logs the reply and passes the list to the
 * caller's callback, or shows a failure toast on error.
 */
package com.xh.mistakenotebook.subjectmistake.manger.req

import com.xh.android.bean.RequestFailBean
import com.xh.android.utils.ToastUtils
import com.xh.common.log.HLog
import com.xh.common.networkapi.listener.AbstractOnApiListener

class GetLabelGroupListListener(
    private val msg: String,
    private val onSuccessInvoke:(labelGroupList: List<FilterReqManager.LabelGroupBean>?) -> Unit
): AbstractOnApiListener<CommonResBean<List<FilterReqManager.LabelGroupBean>>>() {

    override fun onSuccess(data: CommonResBean<List<FilterReqManager.LabelGroupBean>>?) {
        HLog.d(FilterReqManager.TAG, "getLabelGroupList $msg onSuccess: data=${data?.data}")
        // The response code is not checked, and the callback gets null when the body or its data
        // is missing.
        onSuccessInvoke(data?.data)

    }

    override fun onError(bean: RequestFailBean?) {
        HLog.d(FilterReqManager.TAG, "getLabelGroupList $msg onError: bean=$bean")
        // Only errors show a toast; an empty reply reaches the callback silently.
        ToastUtils.showShort("查询标签失败~")
    }
}
