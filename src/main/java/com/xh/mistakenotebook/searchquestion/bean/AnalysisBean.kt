package com.xh.mistakenotebook.searchquestion.bean

/*
 {
        "isQuestion": false // true 表示是一道待解析的题目
}
 */
data class AnalysisBean(val isQuestion: Boolean)
