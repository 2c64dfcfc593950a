/*
 * Message pairing an action string with an untyped data payload.
 */
package com.xh.common.bean

data class EventMsg(
    val action: String?, // 需要执行的动作
    val data: Any? // 数据体
)
