/*
 * Wraps an optional QuestionListBean as data alongside BaseResBean's fields.
 */
package com.xh.mistakenotebook.questionlist.bean

import com.xh.common.base.BaseResBean

data class QuestionListResBean(
        var data: QuestionListBean? = null
) : BaseResBean()
