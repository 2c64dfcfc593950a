/*
 * Holds one AI analysis message: the query, the answer and the ids of its app, conversation,
 * message, parent and user.
 */
package com.xh.mistakenotebook.questionlist.bean

/**
 * feedbackInfo and aiAnswer are var, so they can be set or replaced after the record is built.
 */
data class AiAnaLysisBean(
    val type: String?,
    val answer: String?,
    val appId: String,
    val businessUniqueId: String,
    val conversationId: String,
    val createdDate: Long,
    var feedbackInfo: FeedbackInfo?,
    val messageId: String,
    val model: String,
    val modelProvider: String,
    val parentId: String,
    val query: String,
    val userId: String,
    var aiAnswer: AiAnswer?
)
