package com.xh.mistakenotebook.searchquestion.bean

/**
 * 试卷文件信息
 *
 */
data class AnswerFile(
    val answerContent: String, //题目答案
    val answerContentType: Int,//题目答案类型
    val index: Int,//题目序号
    val inputType: Int, //输入类型
    val optionContentFileList: List<Any>,//选项列表
    val optionNum: Int,//选项数量
    val questionId: String,//题目查询id
    val score: Int
)
