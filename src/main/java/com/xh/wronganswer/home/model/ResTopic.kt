/*
 * Response wrapper for a task's topics. data starts as an empty Data, and its two grouped
 * collections start empty, so readers can iterate them without null checks; other lists stay
 * nullable. TopicInfo is a Parcelable data class, so equality and copy cover every field.
 */
package com.xh.wronganswer.home.model

import android.os.Parcelable
import com.xh.common.base.BaseResBean
import kotlinx.parcelize.Parcelize

/**
 * 任务下的题目：按分类分组的题目、未分类的题目、成员与统计
 */
class ResTopic : BaseResBean() {
    var data: Data = Data()

    class Data {
        var total: Int = 0
        var questionNum: Int = 0
        var qaRoomTopicStuRes: MutableList<TopicInfo>? = null
        var taskTagRes: ArrayList<ResTags.Data>? = null
        /** 分类 id → 该分类下的题目 */
        var tagTopicInfoRes: MutableMap<String, MutableList<TopicInfo>> = LinkedHashMap()
        var noTagTopicInfoRes: MutableList<TopicInfo> = ArrayList()
    }

    @Parcelize
    data class TopicInfo(
        var id: Long = 0,
        var qaRoomId: Long = 0,
        var taskId: Long = 0,
        var userId: Int = 0,
        var userName: String? = null,
        var name: String? = null,
        var topicUrl: String? = null,
        var teacherPaintUrl: String? = null,
        /** 分类 id，0 未分类 */
        var tag: Int = 0,
        /** 同分类的题目数 */
        var number: Int = 0,
        /** 该成员的题目数 */
        var num: Int = 0,
        var isQuestion: Int = 0,
        var isTypical: Int = 0,
        var isMicroCourse: Int = 0,
        var status: Int = 0,
        var roles: String = "",
        var unreadMessageRes: MutableList<UnReadMsg>? = null
    ) : Parcelable
}
