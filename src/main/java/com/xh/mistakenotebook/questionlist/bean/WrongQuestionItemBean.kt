/*
 * Holds list rows for wrong questions: question rows extend QuestionBean with counts, notes and
 * review fields, while a nested title row carries a count. Each row type reports its own itemType
 * to a multi-type adapter.
 */
package com.xh.mistakenotebook.questionlist.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.common.bean.QuestionBean
import com.xh.mistakenotebook.questionlist.adapter.WrongQuestionItemAdapter

open class WrongQuestionItemBean : QuestionBean(), MultiItemEntity {

    var errorCount: Int = 0
    var isChecked: Boolean = false
    var imageUrl : String? = null
    var createDate: Long? = null
    var note : String? = null
    var essence : Int = 0
    var isDifficult = false
    var knowLevel: Int? = null
    var imageReview = "0"
        set(value) {
            field = value
        }
    var questionSource:String?=""

    /**
     * Fixed to CONTENT, so every subclass that does not override it shares the question-row view
     * type.
     */
    override val itemType: Int
        get() {
        return WrongQuestionItemAdapter.CONTENT
    }

    open class WrongQuestionTitleBean : MultiItemEntity {
        override val itemType: Int
        get() {
            return WrongQuestionItemAdapter.NOT_PASS
        }
        var count: Long = 0

    }
}
