/*
 * Describes one knowledge tag as returned by the network layer.
 */
package com.xh.mistakenotebook.subjectmistake.bean

import com.xh.common.bean.QuestionDetailResInfoBean

/**
 * It holds the tag's code and parent code, its name and description, its lecture link and length,
 * its subject, and its example questions; tagLectureLength is the only nullable field and defaults
 * to 0.
 */
data class KnowledgeDetailBean(
    val createUserId: Int,
    val exampleQuestions: List<QuestionDetailResInfoBean>,
    val lectureId: String,
    val parentTagCode: String,
    val stageTypes: List<Any>,
    val subjectId: Int,
    val tagCode: String,
    val tagDescription: String,
    val tagLectureUrl: String,
    val tagName: String,
    val tagType: Int,
    val version: Int,
    val tagLectureLength: Int? = 0,
)
