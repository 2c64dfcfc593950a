package com.xh.common.networkapi.response

/*
 * 描述：导出列表
*/
data class ExportListResponse(
    var count: Int=0,
    var exportList: List<ExportList>?=null
)
