/*
 * Data holder for an offline question request; only gradeTime can change after construction, and
 * it defaults to null like the deprecated updateOfflineUrl.
 */
package com.xh.common.networkapi.request

data class OfflineQuestionReqBean(
        val categoryIdList: List<String>,
        val masteryId: Int,
        val offlineUrl: String,
        val subjectId: Int,

        @Deprecated(message = "废弃 不再使用")
        val updateOfflineUrl: String? = null,

        /**
         * 题目标签
         */
        val wrongLabelList: List<String>,

        var gradeTime: Long? = null
)
