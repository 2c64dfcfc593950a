/*
 * Holds one student's answer to a question, with its answer texts and URLs.
 */
package com.xh.common.databaseapi.table.bean

data class StuAnswerBean(
        val questionId: String?,
        val proof: Byte?,
        val answer: List<String>?,
        val answerUrlList: List<String>?
)
