/*
 * Response type extending BaseResBean whose payload is a nullable AnalysisInfo.
 */
package com.xh.mistakenotebook.questionlist.bean

import com.xh.common.base.BaseResBean

data class QuestionDetailAnalysisResBean(var data: AnalysisInfo?) : BaseResBean()
