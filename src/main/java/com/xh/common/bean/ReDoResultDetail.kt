package com.xh.common.bean

/**
 * Unset fields default to an unpassed objective answer; only index defaults to null.
 */
data class ReDoResultDetail(
    var index: Int? = null,//题号
    var passed: Boolean = false,//是否通过
    var questionId: String? = "",//题目id
    var sonIndex: Int? = 0,//是否是子问题
    var sonQuestionId: String? = "",//子问题id
    var studentAnswer: String? = "",//学生作答信息
    var answerType: Int = 1//题目类型 客观题 1 主观题 2 解答题 3
)
