/*
 * Request body for looking up questions; the three Boolean flags default to true, the other fields
 * to null.
 */
package com.xh.common.networkapi.request

data class QuestionInfoRequest(
    var fields: String? = null,
    var needNewQuestionId: Boolean? = true,
    var needSonQuestion: Boolean? = true,
    var needUrl: Boolean? = true,
    var questionIdList: MutableList<QuestionContentReqBean>? = null
)
