/*
 * Holds one redo session's data: the user, notebook and redo ids, plus the list of questions to
 * redo.
 */
package com.xh.mistakenotebook.redoquestion.bean

import com.xh.common.bean.QuestionDetailResInfoBean

data class ReDoQuestionDetailBean(var userId: Long,
                                  var notebookId: Long,
                                  var redoId: Long,
                                  var questionList: ArrayList<QuestionDetailResInfoBean>)
