/*
 * Holds the details of one export record: its id, format, way, file name, user, creation time and
 * the exported questions.
 */
package com.xh.mistakenotebook.exported.bean

import com.xh.questiontype.bean.QTQuestion

/**
 * Both question lists are nullable vars, so they can be left null or assigned after construction.
 */
data class ExportDetailResBean(
        val createTime: Long,
        val exportFormat: Int,
        val exportId: String,
        val exportInfoList: List<ExportInfo>,
        var qtQuestionList: List<List<QTQuestion>>?,
        var questionListQueryDTOList: MutableList<ExportQuestion>?,
        val exportWay: Int,
        val fileName: String,
        val userId: Int
)
