package com.xh.common.networkapi.request

/**
 * subjectId	number	学科ID
 * questionIdList	list
 */

data class UpdateCollectTypeReqBean(
    val subjectId: Integer?,
    val questionIdList: MutableList<String>?,
    val newCategoryId: String?,
)
