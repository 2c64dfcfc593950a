/*
 * Fetches the result of a redo batch from the network and hands it to the caller through two
 * optional lambdas. One lambda receives a successful payload and the other receives a failure code
 * and message. Server-side rejections and transport errors both end in the same failure lambda, so
 * callers handle a single failure path.
 */
package com.xh.mistakenotebook.redoquestion.viewmodel

import com.xh.android.bean.RequestFailBean
import com.xh.common.base.BaseVM
import com.xh.common.log.HLog
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.mistakenotebook.redoquestion.bean.ReDoResultBean
import com.xh.mistakenotebook.redoquestion.bean.ReDoResultResBean
import com.xh.mistakenotebook.redoquestion.net.ReDoQuestionApiImpl

class QuestionResultViewModel : BaseVM(){
    /**
     * 获取做题结果
     */
    fun getResult(
        batchNo: Long,
        notebookId: Long,
        callback: ((ReDoResultBean) -> Unit)?,
        failCallback: ((Int, String) -> Unit)?
    ) {
        HLog.d(
            TAG,
            "获取做题结果batchNo:${batchNo}，notebookId； $notebookId"
        )
        ReDoQuestionApiImpl.instance.getReDoResult(
            batchNo, notebookId,
            object : AbstractOnApiListener<ReDoResultResBean>() {
                override fun onSuccess(resultResBean: ReDoResultResBean) {
                    HLog.d(
                        TAG,
                        "获取做题结果data： $resultResBean"
                    )
                    // Only code 200 with non-null data counts as success; a 200 with null data
                    // still goes to failCallback, carrying the response's own code and msg.
                    if (resultResBean.code == 200 && resultResBean.data != null) {
                        callback?.invoke(resultResBean.data!!)
                    } else {
                        failCallback?.invoke(resultResBean.code, resultResBean.msg)
                    }
                }
                override fun onError(bean: RequestFailBean) {
                    HLog.d(
                        TAG,
                        "做题结果获取失败code： ${bean.errorCode},msg: ${bean.tipInfo},businessErrorMsg:  ${bean.businessErrorMsg}"
                    )
                    // Transport failures report businessErrorMsg rather than tipInfo, which is
                    // only logged.
                    failCallback?.invoke(bean.errorCode, bean.businessErrorMsg)
                }
            })
    }

    companion object {
        private const val TAG = "QuestionResultViewModel"
    }
}
