/*
 * Logs the reply to a save-search request. It has no callback, so the caller learns nothing about
 * success or failure.
 */
package com.xh.mistakenotebook.subjectmistake.manger.req

import com.xh.android.bean.RequestFailBean
import com.xh.common.log.HLog
import com.xh.common.networkapi.listener.AbstractOnApiListener

class PostSaveMistakeSearchListener(
    private val msg: String
): AbstractOnApiListener<CommonResBean<Any>>() {

    override fun onSuccess(data: CommonResBean<Any>?) {
        // The response code is not inspected.
        HLog.d(FilterReqManager.TAG, "postSaveMistakeSearch $msg onSuccess: data=${data?.data}")
    }

    override fun onError(bean: RequestFailBean?) {
        HLog.d(FilterReqManager.TAG, "postSaveMistakeSearch $msg onError: bean=$bean")
    }
}
