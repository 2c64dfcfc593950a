/*
 * Holds two constant lists of URL path fragments, one named for reporting and one for exclusion
 * from it.
 */
package com.xh.common.http

object ReportConfig {

    val reportUrlKey = listOf(
        "/directory",
        "/start_practice",
        "/record",
        "/ancient/save",
        "/wordStudy",
        "/word/getWordList",
        "/submit",
        "/books/resource",
        "/ancient/ancientLearning"
    )

    val excludeReportUrl = listOf(
        "home/nowProgress"
    )

}
