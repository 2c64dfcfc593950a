/*
 * Holds the parameters of an AI analysis request.
 */
package com.xh.mistakenotebook.questionlist.bean

/**
 * Only appId and query must be given; the other fields default to null, and stream defaults to
 * false.
 */
data class AiAnalysisReq(
    val appId: String,
    val businessUniqueId: String? = null,
    val conversationId: String? =null,
    val featureId: String? = null,
    val parentMessageId: String? = null,
    val query: String,
    val stream: Boolean = false
)
