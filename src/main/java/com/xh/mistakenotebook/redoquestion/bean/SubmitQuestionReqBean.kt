package com.xh.mistakenotebook.redoquestion.bean

/**
 * 重做题目提交入参
 */
data class SubmitQuestionReqBean(
    var duration: Long?=null,
    /**
     * 掌握程度
     */
    var knowLevel:Int?=null,
    var notebookId: Long?=null,
    var questionId: String?=null,
    var redoId: Long?=null,
    var redoSubmits: ArrayList<StudentQuestionBean>?=null,
    var sonQuestionIds: String?=null,
    var userId: Long?=null
)
