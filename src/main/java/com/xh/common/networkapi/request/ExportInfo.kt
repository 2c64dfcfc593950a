/*
 * Holds one question's image URLs, id, source, title and creation time; every field is nullable
 * and the class is Serializable.
 */
package com.xh.common.networkapi.request

import java.io.Serializable

data class ExportInfo (
    var imgUrlList: List<String>? = null,
    var questionId: String? = null,
    var questionSource: String? = null,
    var questionTitle: String? = null,
    val createDate: Long? = null
): Serializable
