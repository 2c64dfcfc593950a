/*
 * Holds the fields for creating a task; only liveTime, taskId and userIds may be null.
 */
package com.xh.wronganswer.home.model

data class ReqCreateTask(
        var desc: String,
        var live: Int,
        var liveTime: Long?,
        var questionNum: Int,
        var subject: Int,
        var submitEndTime: Long,
        var taskId: Int?,
        var userIds: List<Int?>?
)
