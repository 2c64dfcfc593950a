/*
 * Handles the reply to a delete-label-group request. It logs the reply with the caller's msg and
 * runs onSuccessInvoke only when the body is present with code 200; otherwise it shows a failure
 * toast.
 */
package com.xh.mistakenotebook.subjectmistake.manger.req

import com.xh.android.bean.RequestFailBean
import com.xh.android.utils.ToastUtils
import com.xh.common.log.HLog
import com.xh.common.networkapi.listener.AbstractOnApiListener

class DeleteLabelGroupListener(
    private val msg: String,
    private val onSuccessInvoke: () -> Unit
): AbstractOnApiListener<CommonResBean<Any>>() {

    override fun onSuccess(data: CommonResBean<Any>?) {
        HLog.d(FilterReqManager.TAG, "deleteLabelGroup $msg onSuccess: data=${data?.data}")
        if (data == null || data.code != 200) ToastUtils.showShort("删除标签失败~")
        else onSuccessInvoke()
    }

    override fun onError(bean: RequestFailBean?) {
        // Transport errors are only logged, with no toast and no callback.
        HLog.d(FilterReqManager.TAG, "deleteLabelGroup $msg onError: bean=$bean")
    }
}
