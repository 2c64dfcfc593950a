/*
 * Carries the paging, filter and user fields of a message query.
 */
package com.xh.wronganswer.home

class GetMessageReqBean(
    var page: Int,
    var size: Int,
    var messageTypes: String,
    var qaRoomId: Long,
    var read: Int,
    var taskId: Long,
    var userId: Int,
)
