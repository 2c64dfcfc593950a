package com.xh.wronganswer.setting.bean

// 退出群聊 请求bean
data class ExitRoomReqBean(var exitedUserId: Long, var operatorId: Long, var qaRoomId: Long)
