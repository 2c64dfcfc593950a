package com.xh.common.bean

/**
 * Type has no default and must always be given when constructing.
 */
data class SubmitBean(
    val type: Int //1 老师 2-学生
)
