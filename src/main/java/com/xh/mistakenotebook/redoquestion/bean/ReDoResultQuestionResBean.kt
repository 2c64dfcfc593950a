/*
 * Response that carries a list of question details as its data, which is read-only and defaults to
 * null.
 */
package com.xh.mistakenotebook.redoquestion.bean

import com.xh.common.base.BaseResBean
import com.xh.common.bean.QuestionDetailResInfoBean

data class ReDoResultQuestionResBean(val data: ArrayList<QuestionDetailResInfoBean>? = null
) : BaseResBean()
