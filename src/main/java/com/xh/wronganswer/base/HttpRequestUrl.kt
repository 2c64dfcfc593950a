/*
 * Relative API paths kept as format templates, where %d slots take numeric ids and %s slots take
 * string ids, filled with String.format in the order they appear. Each path is concatenated from a
 * version prefix when the object is first initialised.
 */
package com.xh.wronganswer.base

/**
 * Argument order follows the template, so ROOM_AGREE_TO_ROOM formatted with "abc" and 7 gives
 * "/api/v1/pub/operator/abc/agree2Room?joinEventId=7". Some pairs share one string:
 * ROOM_CREATE_ROOM and ROOM_DISMISS_ROOM are equal, as are SAVE_COURSE_VIEW_TIME and
 * GET_COURSE_VIEW_TIME_LIST.
 */
object HttpRequestUrl {

    /**
     * The prefix is copied into the paths when the object is initialised, so reassigning it later
     * changes none of them.
     */
    var VERSION_CODE_V1 = "/api/v1"
    /**
     * MSG_LIST is the only path built on this prefix.
     */
    var VERSION_CODE_V2 = "/api/v2"

    /**群聊接口**/

    /**申请加入群聊**/
    var ROOM_APPLY = VERSION_CODE_V1 + "/pub/rooms/%d/application"

    /**邀请用户群聊**/
    var ROOM_INVITATION = VERSION_CODE_V1 + "/pub/rooms/%d/invitation"

    /**同意加入room**/
    var ROOM_AGREE_TO_ROOM = VERSION_CODE_V1 + "/pub/operator/%s/agree2Room?joinEventId=%d"

    /**拒绝加入room**/
    var ROOM_REFUSE_TO_ROOM = VERSION_CODE_V1 + "/pub/operator/%s/reject2Room?joinEventId=%d"

    /**退出群聊**/
    var ROOM_EXIT_ROOM = VERSION_CODE_V1 + "/pub/rooms/exit"

    /**踢人**/
    var ROOM_KICK_OFF_ROOM = VERSION_CODE_V1 + "/pub/rooms/kick_off"

    /**群聊列表---批量拉取历史消息**/
    var MSG_LIST = VERSION_CODE_V2 + "/pub/users/%s/messages"

    /**查询群成员**/
    var ROOM_GET_ROOM_MEMBERS = VERSION_CODE_V1 + "/pub/rooms/%d/members?userId=%s"

    /**创建群聊**/
    var ROOM_CREATE_ROOM = VERSION_CODE_V1 + "/pub/rooms"

    /**根据输入的内容获取相关的学生**/
    var SEARCH_STU_INFO = VERSION_CODE_V1 + "/user/searchStu"

    /**删除群聊**/
    var ROOM_DISMISS_ROOM = VERSION_CODE_V1 + "/pub/rooms"

    /**获取群组基本信息**/
    var GET_ROOM_BASIC_INFO = VERSION_CODE_V1 + "/pub/rooms/%d?userId=%s"

    /**教师历史群聊列表**/
    var GET_HISTORY_ROOM_LIST_TEACHER =
        VERSION_CODE_V1 + "/pub/teachers/%s/rooms/history"

    /**学生历史群聊列表**/
    var GET_HISTORY_ROOM_LIST_STUDENT =
        VERSION_CODE_V1 + "/pub/students/%s/rooms/history"

    /**保存当前微课的浏览记录**/
    var SAVE_COURSE_VIEW_TIME = VERSION_CODE_V1 + "/micro/course/%d/view"

    /**获取当前知识点微课列表**/
    var GET_MICRO_COURSE_LIST = VERSION_CODE_V1 + "/micro/course/topic/%d"

    /**保存当前知识点下的微课信息**/
    var SAVE_COURSE_INFO = VERSION_CODE_V1 + "/micro/course/topic/%d"

    /**删除微课**/
    var DELETE_COURSE_INFO = VERSION_CODE_V1 + "/micro/course/%d"

    /**获取当前知识点下微课列表的浏览记录**/
    var GET_COURSE_VIEW_TIME_LIST = VERSION_CODE_V1 + "/micro/course/%d/view"

    /**群聊消息已读上报**/
    var JOIN_MSG_READ = VERSION_CODE_V1 + "/join/message/read"

}
