/*
 * Handles the create-label-group reply and passes the returned Long id to the callback, whatever
 * the response code is.
 */
package com.xh.mistakenotebook.subjectmistake.manger.req

import com.xh.android.bean.RequestFailBean
import com.xh.common.log.HLog
import com.xh.common.networkapi.listener.AbstractOnApiListener

class PostCreateLabelGroupListener(
    private val msg: String,
    private val onSuccessInvoke:(id: Long?) -> Unit
): AbstractOnApiListener<CommonResBean<Long>>() {

    override fun onSuccess(data: CommonResBean<Long>?) {
        HLog.d(FilterReqManager.TAG, "postCreateLabelGroup $msg onSuccess: data=${data?.data}")
        // The id is null if the body or its data is missing.
        onSuccessInvoke(data?.data)
    }

    override fun onError(bean: RequestFailBean?) {
        // Errors are only logged.
        HLog.d(FilterReqManager.TAG, "postCreateLabelGroup onError: $msg bean=$bean")
    }
}
