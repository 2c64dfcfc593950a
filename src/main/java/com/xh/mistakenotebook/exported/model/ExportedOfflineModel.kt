/*
 * Sends the two export-record requests: the export list is fetched by page through ExportApiImpl,
 * and deletion goes through the inherited postRequest with the selected ids joined into one
 * comma-separated string.
 */
package com.xh.mistakenotebook.exported.model

import com.xh.common.networkapi.BaseBrushApiImpl
import com.xh.common.networkapi.ExportApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.response.ExportListRes
import com.xh.mistakenotebook.exported.bean.DeleteRecordBean
import java.util.Locale

class ExportedOfflineModel: BaseBrushApiImpl() {
    fun exportList(pageIndex: Int, listener: AbstractOnApiListener<ExportListRes>){
        ExportApiImpl.instance.exportList(pageIndex, listener)
    }

    fun deleteRecord(list: MutableList<String>, listener: AbstractOnApiListener<String>){
        // Nothing is sent, and the listener never fires, unless checkUserNotEmpty() passes.
        if (checkUserNotEmpty()) {
            val url = String.format(Locale.getDefault(), "/api/v1/mistake/export/remove")
            postRequest("SA201008", url, DeleteRecordBean(list.joinToString(","), userId.toInt()), listener)
        }
    }
}
