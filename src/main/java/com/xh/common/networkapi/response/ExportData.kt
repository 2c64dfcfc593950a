/*
 * Holds an export id as a nullable string, null by default.
 */
package com.xh.common.networkapi.response

data class ExportData(
        var exportId: String? = null
)
