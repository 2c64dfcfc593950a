/*
 * Holds one nullable flag, displayAnswer, which defaults to false rather than null.
 */
package com.xh.mistakenotebook.questionlist.bean

data class AnalysisInfo(
    var displayAnswer : Boolean? = false
)
