/*
 * Summarises a finished redo with its accuracy, total duration, tested knowledge points and report
 * time, plus the per-question results; every field except reportTime is nullable.
 */
package com.xh.mistakenotebook.redoquestion.bean

import com.xh.common.bean.ReDoResultDetail

data class ReDoResultBean(      //复做结果
        var accuracy: Float? = null,  //正确率
        var duration: Long? = null, //总时长
        var knowledgeStr: String? = null, //考察知识点
        var reportTime: Long = 0,//复做报告生成时间
        var redoResults: ArrayList<ReDoResultDetail>? = null
)
