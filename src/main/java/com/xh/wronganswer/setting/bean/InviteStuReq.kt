package com.xh.wronganswer.setting.bean

//       邀请参加讨论 请求bean 类型， 群id， 接受者id，接受者昵称，发送者id，发送者昵称
data class InviteStuReq(
                        var type: Int,
                        var qaRoomId: Long,
                        var receiverId: Long,
                        var receiverName: String,
                        var senderId: Long,
                        var senderName: String)
