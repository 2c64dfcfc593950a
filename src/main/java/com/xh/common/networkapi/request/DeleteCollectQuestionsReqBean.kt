/*
 * Request body with a nullable subject id, a type that defaults to 2, and three optional lists of
 * question ids.
 */
package com.xh.common.networkapi.request

data class DeleteCollectQuestionsReqBean(
        val subjectId: Int?,
        val questionIdList: List<String>?,
        val type: Int = 2,
        val onLineQuestionIdList: List<String>? = null,
        val offlineQuestionIdList: List<String>? = null
)
