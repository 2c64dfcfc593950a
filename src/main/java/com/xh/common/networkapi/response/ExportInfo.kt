/*
 * Per-question export entry; imgUrlList elements are untyped Any, and all fields are required.
 */
package com.xh.common.networkapi.response

data class ExportInfo(
        val imgUrlList: List<Any>,
        val questionId: String,
        val questionSource: String,
        val questionTitle: String
)
