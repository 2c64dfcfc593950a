package com.xh.common.networkapi.response

/**根据条件获取报告列表-data */
data class ExportListData(
    val content: List<Content>,
    val first: Boolean,
    val hasNext: Boolean,
    val last: Boolean,
    val number: Int,
    val numberOfElements: Int,
    val size: Int,
    val totalElements: Int,
    val totalPages: Int
)
