/*
 * Open base of shared response status fields; each starts null and only this class can assign it.
 */
package com.xh.common.networkapi.response

open class BaseRes {

    //是否成功
    var success: Boolean? = null
     private set

    //错误码
    var code: Int? = null
     private set

    //异常
    var msg: String? = null
     private set

    //当前时间
    var timestamp: Long? = null
     private set

    //描述
    var desc: String? = null
     private set
}
