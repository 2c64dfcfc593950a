/*
 * Holds one option's content string together with its integer index.
 */
package com.xh.mistakenotebook.subjectmistake.bean

data class OptionContentFile(
    val optionContent: String,
    val optionIndex: Int
)
