/*
 * Response where canIn defaults to false and subjectId to null when not supplied.
 */
package com.xh.common.networkapi.response

data class CollectSubjectCheckResponse(
    var canIn: Boolean = false,
    var subjectId : Int?=null
)
