/*
 * Fetches one page of practice records for a subject and time range. The current user's id goes
 * into the request path and is also sent as both studentId and userId; nothing is requested unless
 * that id is positive.
 */
package com.xh.mistakenotebook.exercise.model

import com.xh.common.base.XHApplication
import com.xh.common.networkapi.BaseBrushApiImpl
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.mistakenotebook.exercise.bean.ExerciseRecord
import com.zalnerex.provider.core.db.CPVDUserData
import java.util.Locale

/**
 *Describe；精准训练记录
 */
class ExerciseRecordsModel : BaseBrushApiImpl() {

    /**获取练习记录*/
    fun getExerciseRecords(
        subjectId: Int,// 学科id
        startTime: Long,// 开始时间戳
        endTime: Long,// 结束时间戳
        updateTime: Long,// 分页时间戳
        pageSize: Int,// 分页内容数量
        listener: AbstractOnApiListener<List<ExerciseRecord>>
    ) {
        val user = CPVDUserData.getUser(XHApplication.mContext)
        val userId = user?.userId ?: 0L
        if (userId > 0) {
            val param = HashMap<String, Any>().apply {
                put("endTime", endTime)
                put("pageSize", pageSize)
                put("startTime", startTime)
                put("studentId", userId)
                put("subjectId", subjectId)
                put("updateTime", updateTime)
                // type marks paging: an updateTime of 0 for the first page gives type 0, and any
                // positive paging timestamp gives type 1.
                put("type", if (updateTime > 0) 1 else 0)
                put("userId", userId)
            }
            getRequest(
                "SA201008",
                String.format(Locale.getDefault(), "/king/api/v3/depthStudy/user/%s/depthGame", userId), param, listener
            )
        }
    }
}
