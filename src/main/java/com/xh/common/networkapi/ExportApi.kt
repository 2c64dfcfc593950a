/*
 * Declares the export operations: exporting, mailing an export, and fetching a page of past
 * exports. Each reports its result through an AbstractOnApiListener typed to the response.
 */
package com.xh.common.networkapi

import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.request.ExportInfoBean
import com.xh.common.networkapi.request.SendMailRequest
import com.xh.common.networkapi.response.ExportListRes
import com.xh.common.networkapi.response.ExportResponse

/**
 * 描述　导出
 */
interface ExportApi {
    fun doExport(exportInfoBean: ExportInfoBean, listener: AbstractOnApiListener<ExportResponse>)
    fun sendMail(request: SendMailRequest, listener: AbstractOnApiListener<String>)
    fun exportList(pageIndex:Int, listener: AbstractOnApiListener<ExportListRes>)
}
