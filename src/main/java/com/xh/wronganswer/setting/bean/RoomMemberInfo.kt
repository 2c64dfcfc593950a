/*
 * Describes one room member; avatar, userName and isSplit default, while role, userId and memberId
 * must be supplied.
 */
package com.xh.wronganswer.setting.bean

data class RoomMemberInfo(
    var avatar: String = "",
    var role: Int,
    var userId: Long,
    var userName: String = "",
    var memberId: Long,
    var isSplit: Boolean = false
)
