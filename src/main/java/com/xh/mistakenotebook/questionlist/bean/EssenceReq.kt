/*
 * Immutable request payload carrying an essence string, notebook and user ids, and a question
 * list.
 */
package com.xh.mistakenotebook.questionlist.bean

data class EssenceReq(
    val essence: String,
    val notebookId: Int,
    val questionList: List<Question>,
    val userId: Int,
)
