/*
 * Immutable pair of a question id and a modify time, compared by value as a data class.
 */
package com.xh.common.networkapi.request

data class QuestionContentReqBean(
    val questionId: String = "",
    val modifyTime: Long = 0
)
