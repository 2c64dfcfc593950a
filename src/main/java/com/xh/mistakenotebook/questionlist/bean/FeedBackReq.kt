/*
 * Feedback request body where every field defaults to null, so callers set only the fields they
 * have.
 */
package com.xh.mistakenotebook.questionlist.bean

data class FeedBackReq(
    val conversationId: String? = null,
    val feedbackContent: String? = null,
    val feedbackType: List<String>? = null,
    val isHelpful: Boolean? = null,
    val messageId: String? = null,
)
