/*
 * Holds a PDF merge record: a numeric code plus nullable file name, PDF file and source id.
 */
package com.xh.wronganswer.errordetail.bean

data class MergePdfInfo(
    var code: Long,
    var fileName: String?,
    var pdfFile: String?,
    var sourceId: String?
)
