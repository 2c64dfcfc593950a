/*
 * Mutable holder for one feedback entry; every field is nullable and reassignable.
 */
package com.xh.mistakenotebook.questionlist.bean

data class FeedbackInfo(
    var feedbackContent: String?, // 反馈内容
    var feedbackTypeList: List<String>?, // 反馈列表
    var isHelpful: Boolean? // 是否有帮助（ true表示有帮助，false没有帮助）
)
