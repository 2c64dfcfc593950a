package com.xh.wronganswer.home

import com.xh.wronganswer.errordetail.ui.QuestionOperateBean
import com.xh.wronganswer.home.model.TaskInfo

/**
 * 答疑房间的状态变化：哪一件事发生了及其数据
 */
class RoomState {
    /** 房间已解散，关闭页面 */
    var close = false
    /** 重新加载题目列表 */
    var refreshTopic = false
    /** 刷新 topicInfo 对应的一道题 */
    var refreshOneTopic = false
    var topicInfo: QuestionOperateBean? = null
    /** 删除题目已返回：是否成功、被删题目的位置 */
    var doDelete = false
    var deleteTopicSuccess = false
    var deleteIndex = 0
    /** 任务信息已更新为 taskInfo */
    var refreshTaskInfo = false
    var taskInfo: TaskInfo? = null
    /** 房间名已改为 roomName */
    var refreshRoomInfo = false
    var roomName: String? = null
    /** 学生上交成功 */
    var doSubmit = false
    /** 分类 tagId 已改名 */
    var refreshTag = false
    var tagId: Int? = null
}
