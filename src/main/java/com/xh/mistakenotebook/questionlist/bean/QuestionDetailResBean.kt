/*
 * Response type extending BaseResBean whose payload is a nullable, mutable list of
 * QuestionDetailResInfoBean entries.
 */
package com.xh.mistakenotebook.questionlist.bean

import com.xh.common.base.BaseResBean
import com.xh.common.bean.QuestionDetailResInfoBean

data class QuestionDetailResBean(var data: ArrayList<QuestionDetailResInfoBean>?) : BaseResBean()
