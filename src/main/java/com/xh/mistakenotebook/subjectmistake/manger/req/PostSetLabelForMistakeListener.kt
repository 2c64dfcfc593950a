/*
 * Handles the reply to setting a label on a mistake and runs onSuccessInvoke when a reply arrives.
 */
package com.xh.mistakenotebook.subjectmistake.manger.req

import com.xh.android.bean.RequestFailBean
import com.xh.common.log.HLog
import com.xh.common.networkapi.listener.AbstractOnApiListener

class PostSetLabelForMistakeListener(
    private val msg: String,
    private val onSuccessInvoke: () -> Unit
): AbstractOnApiListener<CommonResBean<Any>>() {

    override fun onSuccess(data: CommonResBean<Any>?) {
        HLog.d(FilterReqManager.TAG, "postSetLabelForMistake $msg onSuccess: data=${data?.data}")
        // This runs for every reply, including a null body or a non-200 code.
        onSuccessInvoke()
    }

    override fun onError(bean: RequestFailBean?) {
        // Errors are only logged.
        HLog.d(FilterReqManager.TAG, "postSetLabelForMistake $msg onError: bean=$bean")
    }
}
