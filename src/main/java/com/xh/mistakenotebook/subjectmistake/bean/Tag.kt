/*
 * Pairs a numeric tag id with its name; equality compares both fields.
 */
package com.xh.mistakenotebook.subjectmistake.bean

data class Tag(
    val tagId: Int,
    val tagName: String
)
