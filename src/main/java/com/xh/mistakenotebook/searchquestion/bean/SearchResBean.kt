/*
 * Holds a list of question detail entries; equality compares the whole list element by element.
 */
package com.xh.mistakenotebook.searchquestion.bean

import com.xh.common.bean.QuestionDetailResInfoBean

data class SearchResBean(val questionInfoResponseList: List<QuestionDetailResInfoBean>)
