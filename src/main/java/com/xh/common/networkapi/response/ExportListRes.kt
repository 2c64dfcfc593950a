package com.xh.common.networkapi.response

/**根据条件获取报告列表 */
data class ExportListRes(
    val data: ExportListData
) : BaseRes()
