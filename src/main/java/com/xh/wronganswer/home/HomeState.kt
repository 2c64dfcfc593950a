package com.xh.wronganswer.home

import com.xh.wronganswer.home.model.UnReadMsg
import com.xh.wronganswer.setting.bean.CreateOrUpdateRoomReqBean

/**
 * 答疑首页的状态变化：哪一件事发生了及其数据
 */
class HomeState {
    /** 房间列表需要重新加载 */
    var updateRooms = false
    /** 房间 roomId 已解散 */
    var deleteRoom = false
    /** 房间信息已修改为 roomInfo */
    var refreshRoomInfo = false
    var roomInfo: CreateOrUpdateRoomReqBean? = null
    /** 房间 roomId 的未读消息更新为 unreadList */
    var refreshUnread = false
    var unreadList: MutableList<UnReadMsg>? = null
    var roomId: Long = 0
    /** 未处理的邀请消息数 */
    var msgNum: Int = 0
}
