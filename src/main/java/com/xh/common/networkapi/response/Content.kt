/*
 * Export record holding file details and ExportInfo entries; every field is non-null and required,
 * and only isSelect is mutable.
 */
package com.xh.common.networkapi.response

data class Content(
        val exportFormat: Int,
        val exportId: Int,
        val exportInfoList: List<ExportInfo>,
        val exportTime: Long,
        val exportWay: Int,
        val fileName: String,
        val fileUrl: String,
        val notebookId: Int,
        val mail:String,
        var isSelect: Boolean
)
