/*
 * Wraps a single remark string as an immutable value with generated equality.
 */
package com.xh.mistakenotebook.searchquestion.bean

data class Remark(
    val remark: String
)
