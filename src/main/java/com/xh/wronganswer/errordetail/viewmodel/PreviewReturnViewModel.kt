/*
 * Wraps two network calls for the returned-question preview and publishes their outcomes through
 * LiveData. remarkMessageToRead POSTs the given message ids and, on a success callback, echoes the
 * ids back. queryQuantityQuestionDetail GETs question details for the given topic ids and posts
 * either the list or null.
 */
package com.xh.wronganswer.errordetail.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.http.HttpBusinessBaseReq
import com.xh.common.util.ToastUtils
import com.xh.networkclient.HttpRequest
import com.xh.wronganswer.base.BaseResultBean
import com.xh.wronganswer.errordetail.bean.QuestionDetailBean
import com.xh.wronganswer.errordetail.request.DetailRequestInterface
import java.util.Locale

class PreviewReturnViewModel : ViewModel() {
    /**
     * 查询量题明细
     */
    val queryQuantityQuestionResult = MutableLiveData<MutableList<QuestionDetailBean>?>()

    /**
     * 标记被打回消息为已读
     */
    val remarkMessageToReadResult = MutableLiveData<String>()

    /**
     * 标记被打回消息为已读
     */
    fun remarkMessageToRead(messageIds: String) {
        // The ids are inserted into the REMARK_MESSAGE_TO_READ format string as given.
        val requestUrl = String.format(
            Locale.getDefault(),
            DetailRequestInterface.REMARK_MESSAGE_TO_READ,
            messageIds
        )
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.POST,
            requestUrl, null,
            object : BaseRequestCallBack<BaseResultBean<Any>>() {
                override fun successCallBack(result: BaseResultBean<Any>?) {
                    // Set on any success callback without checking the result code, so observers
                    // receive the ids even for a non-200 body.
                    remarkMessageToReadResult.value = messageIds

                    Log.d("", "标记被打回消息为已读 successCallBack: $result")
                }

                // A failure only shows a toast; remarkMessageToReadResult keeps its previous
                // value.
                override fun failedCallBack(errcode: Int, errormsg: String?) {
                    ToastUtils.showShort(errormsg.toString())
                }
            })

    }

    /**
     * 查询量题明细
     */
    fun queryQuantityQuestionDetail(topicIds: String) {
        // topicIds is appended as given to a single query parameter.
        val requestUrl = DetailRequestInterface.QUERY_QUANTITY_QUESTION_DETAIL + "?topicIds=$topicIds"
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
            HttpRequest.RequestMethod.GET,
            requestUrl, null,
            object : BaseRequestCallBack<BaseResultBean<MutableList<QuestionDetailBean>>>() {
                override fun successCallBack(result: BaseResultBean<MutableList<QuestionDetailBean>>?) {
                    // Null is posted for a non-200 code, missing data or a request failure, so
                    // observers can treat null as "no result".
                    if (result?.code == 200 && result.data != null) {
                        queryQuantityQuestionResult.value = result.data
                    } else {
                        queryQuantityQuestionResult.value = null
                        ToastUtils.showShort(result?.msg.toString())
                    }
                }

                override fun failedCallBack(errcode: Int, errormsg: String?) {
                    queryQuantityQuestionResult.value = null
                    ToastUtils.showShort(errormsg.toString())
                }
            })
    }


}
