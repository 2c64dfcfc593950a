package com.xh.common.bean

import com.xh.common.databaseapi.table.bean.StudentTagBean
import com.xh.questiontype.bean.QTQuestionAnswer

/**
 * 服务端返回的题目内容（导出记录、题目内容查询）
 */
open class QuestionContent {
    var questionId: String? = null
    var parentQuestionId: String? = null
    var newQuestionId: String? = null
    var sourceBookId: String? = null
    var questionUserType: Int = 0
    var questionSystemType: Int = 0
    var stemContentType: Int = 0
    var stemContent: String? = null
    var explainContentType: Int = 0
    var explainContent: String? = null
    var sonQuestionIds: String? = null
    var difficulty: Int = 0
    var answerFiles: List<QTQuestionAnswer>? = null
    var listeningUrl: String? = null
    var drawingUrl: String? = null
    var description: String? = null
    var checkType: Int = 0
    var nodes: List<StudentTagBean>? = null
    var layoutType: Int = 0
}
