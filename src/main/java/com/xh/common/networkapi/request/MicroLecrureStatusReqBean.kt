/*
 * Request carrying question ids as a Set, so duplicates collapse, plus a type and a string user
 * id.
 */
package com.xh.common.networkapi.request

data class MicroLecrureStatusReqBean(
    val questionList: Set<String>,
    val type: Int,
    val userId: String
)
