/*
 * Implements the export calls as relative URL paths under /api/v1/mistake sent through the base
 * class's postRequest and getRequest, each tagged "SA201008". Every method first checks
 * checkUserNotEmpty; when that is false it sends nothing and the listener is not called.
 */
package com.xh.common.networkapi

import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.request.ExportInfoBean
import com.xh.common.networkapi.request.SendMailRequest
import com.xh.common.networkapi.response.ExportListRes
import com.xh.common.networkapi.response.ExportResponse
import java.util.Locale

/**
 * 描述　导出
 */
class ExportApiImpl : BaseBrushApiImpl(), ExportApi {

    override fun doExport(exportInfoBean: ExportInfoBean, listener: AbstractOnApiListener<ExportResponse>) {
        if (checkUserNotEmpty()) {
            // The format string has no placeholders, so the path is used unchanged.
            val url = String.format(Locale.getDefault(), "/api/v1/mistake/export_question")
            postRequest("SA201008", url, exportInfoBean, listener)
        }
    }

    override fun sendMail(request: SendMailRequest, listener: AbstractOnApiListener<String>) {
        if (checkUserNotEmpty()) {
            val url = String.format(Locale.getDefault(), "/api/v1/mistake/export/mail")
            // The user id is stored into the request as an Int; toInt throws NumberFormatException
            // if getUserId returns non-numeric text.
            request.userId = getUserId().toInt()
            postRequest("SA201008", url, request, listener)
        }
    }

    override fun exportList(pageIndex: Int, listener: AbstractOnApiListener<ExportListRes>) {
        if (checkUserNotEmpty()) {
            val url = String.format(Locale.getDefault(), "/api/v1/mistake/export/query")
            val params: MutableMap<String, String> = LinkedHashMap()
            params["page"] = pageIndex.toString()
            // Page size is fixed at 20, so page numbers count in steps of 20 items.
            params["size"] = "20"
            params["userId"] = getUserId()
            getRequest("SA201008", url, params, listener)
        }
    }

    companion object {

        /**
         * Shared instance, created once on first access under a lock.
         */
        val instance: ExportApiImpl by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ExportApiImpl()
        }
    }
}
