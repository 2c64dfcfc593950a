/*
 * Export list item; createTime defaults to zero, and every other field must be passed.
 */
package com.xh.common.networkapi.response

data class ExportList(
        var createTime: Long = 0,
        var fileName: String?,
        var mail: String?,
        var exportId: String?,
        var isSelect: Boolean
)
