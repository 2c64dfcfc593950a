/*
 * Serves as a base view model that posts user feedback on an AI answer to a per-user feedback
 * endpoint. AiAnalysisViewModel extends it. Every field is optional. A success runs the optional
 * callback and ignores the response body, and a failure only shows a fixed toast.
 */
package com.xh.mistakenotebook.questionlist.viewmodel

import com.xh.android.bean.RequestFailBean
import com.xh.common.base.BaseVM
import com.xh.common.manager.UserManager
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.util.ToastUtils
import com.xh.mistakenotebook.questionlist.bean.FeedBackReq

/**
 * Description:提交AI分析反馈
 */
open class FeedbackViewModel : BaseVM() {

    fun submitFeedback(
        messageId: String? = null,
        conversationId: String? = null,
        feedbackType: List<String>? = null,
        feedbackContent: String? = null,
        isHelpful: Boolean? = null,
        onSuccess: (() -> Unit)? = null,
    ) {
        // The arguments are handed to FeedBackReq in a different order from the parameter list:
        // conversationId, content, types, isHelpful, messageId. Any edit must keep that order.
        postRequest(
            "SA201008",
            "/api/v1/pub/agent/feedback/user/" + UserManager.getInstance().userId,
            FeedBackReq(conversationId, feedbackContent, feedbackType, isHelpful, messageId),
            object :
                AbstractOnApiListener<String>() {
                override fun onSuccess(data: String?) {
                    onSuccess?.invoke()
                }

                override fun onError(bean: RequestFailBean?) {
                    ToastUtils.showShort("提交失败")
                }
            }
        )
    }

}
