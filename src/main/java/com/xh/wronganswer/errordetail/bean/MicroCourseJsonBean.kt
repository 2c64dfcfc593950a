/*
 * Describes one micro course video with its ids, URL, name, duration and user counts; the local
 * path, room, task and user ids and unread flag have constructor defaults of null, 0 or false.
 */
package com.xh.wronganswer.errordetail.bean

data class MicroCourseJsonBean(
    var duration: Long,
    var microCourseId: Long,
    var url: String,
    var cwpName: String,
    var topicId: Long,
    var tempLocalPath: String? = null,
    var allUserQuantity: Long,
    var viewUserQuantity: Long,
    var qaRoomId: Long = 0,
    var taskId: Long = 0,
    var userId: Long = 0,
    var isUnread: Boolean? = false
)
