/*
 * Generic result wrapper: a success flag and typed data, plus optional code, messages and
 * timestamp.
 */
package com.xh.wronganswer.base

data class BaseResultBean<T> (
    var success : Boolean,
    var code: Int? = null,
    var data: T,
    var desc: String? = null,
    var msg: String? = null,
    var timestamp: Long? = null
)
