/*
 * Holds per-question display and bookkeeping state on top of QTQuestionContent, which it extends
 * and leaves open for subclasses. Every field is a mutable property with a default. Only
 * subjectName and searchImageUrl have custom setters, and each stores the value between a matching
 * pair of AppMethodBeat trace calls.
 */
package com.xh.common.bean

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.common.databaseapi.table.bean.StudentTagBean
import com.xh.questiontype.bean.QTQuestion
import com.xh.questiontype.bean.QTQuestionContent

open class QuestionBean : QTQuestionContent() {
    var closeAnswer: Boolean = true
    var layoutType: Int = 1  //题目模板类型，1：横向模板(默认)，2：纵向模板
    var subjectName: String = ""
        set(value) {
            // The i and o calls use the same id so the trace can pair the entry and exit of this
            // setter.
            AppMethodBeat.i(24588)
            field = value
            AppMethodBeat.o(24588)
        }

    var difficulty: Int = 0
    private var studentAnswer: String? = null
    var tagRelationBeans: List<StudentTagBean>? = null
    var qtQuestionList: List<QTQuestion>? = null
    var parentIndex: Int = 0
    var index: Int = 0
    var questionIndex: Int = 0
    var scene: Int? = null//该题目使用的场景
    var newQuestionId: String? = null
    var introduction: String? = null
    var questionUserType: Int = 0         //题目作答人类型 1学生 2老师
    var questionUserTypeString: String? = null
    var sourceBookId: String? = null      //题目来源id
    var hasMicroLecture: Boolean = false  //是否有该题目微课
    var searchImageUrl: String = ""
        set(value) {
            AppMethodBeat.i(24739)
            field = value
            AppMethodBeat.o(24739)
        }
}
