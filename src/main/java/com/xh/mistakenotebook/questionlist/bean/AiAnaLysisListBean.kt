/*
 * Holds a mutable list of AiAnaLysisBean records in its data field.
 */
package com.xh.mistakenotebook.questionlist.bean

data class AiAnaLysisListBean(val data: MutableList<AiAnaLysisBean>)
