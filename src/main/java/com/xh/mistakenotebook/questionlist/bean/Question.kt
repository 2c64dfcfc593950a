/*
 * Immutable wrapper around a single question identifier string.
 */
package com.xh.mistakenotebook.questionlist.bean

data class Question(
    val questionId: String
)
