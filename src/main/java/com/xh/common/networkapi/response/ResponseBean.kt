/*
 * Generic reply with a success flag, nullable code, payload of type T and message.
 */
package com.xh.common.networkapi.response

data class ResponseBean<T>(
    var isSuccess: Boolean = false,
    var code: Int? = null,
    var data: T? = null,
    var msg: String? = null

)
