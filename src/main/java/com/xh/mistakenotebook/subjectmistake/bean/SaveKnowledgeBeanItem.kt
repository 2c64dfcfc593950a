/*
 * Holds one knowledge entry keyed by questionId and userId; every other field defaults to null.
 */
package com.xh.mistakenotebook.subjectmistake.bean

data class SaveKnowledgeBeanItem(
    val mainType: Int? = null,
    val questionId: String,
    val role: Int? = null,
    val tagCode: String? = null,
    val tagCodeIndex: Int? = null,
    val tagType: Int? = null,
    val userId: Int
)
