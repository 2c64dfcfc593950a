/*
 * Groups tag entries under one question id; the mutable unsuitable flag starts as null.
 */
package com.xh.common.bean

data class TagRelationResponse(
    val questionId: String,
    val tagRelationInfoResponseList: List<TagRelationInfoResponse>,
    val tagRoleType: Int,
    var unsuitable: Boolean? = null)
