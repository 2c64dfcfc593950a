package com.xh.wronganswer.setting.bean

/**
 *  可邀请参加讨论的名单中 返回的当前user信息
 */
data class InvitationStuInfo(
        var userId: Long,
        var name: String,
        var logonName: String,
        var avatar: String,
        var messageDto: MessageInfo? = null)
