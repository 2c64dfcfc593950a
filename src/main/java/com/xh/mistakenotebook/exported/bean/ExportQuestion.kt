/*
 * Extends QuestionContent with an optional sonQuestionList of QuestionContent items and an
 * exportFormat defaulting to 0.
 */
package com.xh.mistakenotebook.exported.bean

import com.xh.common.bean.QuestionContent

data class ExportQuestion(
        var sonQuestionList: ArrayList<QuestionContent>? = null,
        var exportFormat: Int = 0
) : QuestionContent()
