/*
 * Plain data holder pairing a sender id and receiver id with integer status and type codes.
 */
package com.xh.wronganswer.setting.bean

data class MessageInfo(
    var status: Int,
    var senderId: Long,
    var recvId: Long,
    var type: Int
)
