/*
 * Upload reply holding only a success flag, nullable code and message.
 */
package com.xh.common.networkapi.response

data class UploadResBean(
    var isSuccess:Boolean = false,
    var code:Int?=null,
    var msg:String?=null
)
