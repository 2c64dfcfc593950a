package com.xh.wronganswer.home.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 答疑任务：说明、是否直播(1 是)、直播时间、题目数量上限、截止时间（毫秒）、任务 id、创建时间
 */
@Parcelize
data class TaskInfo(
    var desc: String? = null,
    var live: Int = 0,
    var liveTime: Long = 0,
    var questionNum: Int = 0,
    var submitEndTime: Long = 0,
    var taskId: Int = 0,
    var createTime: Long? = null
) : Parcelable
