/*
 * Describes one exported question by id, title, optional source and image URLs.
 */
package com.xh.mistakenotebook.exported.bean

data class ExportInfo(
        val imgUrlList: List<String>,
        val questionId: String,
        val questionSource: String?,
        val questionTitle: String,
        var exportFormat: Int = 0
)
