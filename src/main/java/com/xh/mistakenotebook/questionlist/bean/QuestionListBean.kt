/*
 * Carries a list of question details with a non-null total element count, a nullable rejected
 * count and optional per-tag and per-user-tag counts.
 */
package com.xh.mistakenotebook.questionlist.bean

import com.xh.common.bean.QuestionDetailResInfoBean
import java.util.ArrayList

data class QuestionListBean(
        var totalElements: Int,
        var content: ArrayList<QuestionDetailResInfoBean>?,
        var rejectedCount: Long?,
        var statisticsByTags: ArrayList<StatisticsByTagsVo>?,
        var statisticsByUserTags: ArrayList<StatisticsByUserTagsVo>?
)
