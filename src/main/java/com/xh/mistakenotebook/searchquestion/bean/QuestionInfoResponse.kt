/*
 * Holds one question's record as an immutable value: its stem and explanation content with their
 * type codes, answer files, nodes, identifiers, scoring, timing, and publish and verify status
 * codes.
 */
package com.xh.mistakenotebook.searchquestion.bean

/**
 * As a data class, its equality, hashCode, toString and copy are generated from all listed
 * properties. Every property is non-null and has no default, so each must be supplied at
 * construction.
 */
data class QuestionInfoResponse(
    val answerFiles: List<AnswerFile>,
    val checkType: Int,
    val costTime: Int,
    val createUserId: Int,
    val description: String,
    val difficulty: Int,
    val drawingUrl: String,
    val errorRate: Int,
    val explainContent: String,
    val explainContentType: Int,
    val layoutType: Int,
    val listeningName: String,
    val listeningUrl: String,
    val lockInputType: Int,
    val modifyTime: Long,
    val modifyUserId: Int,
    val newQuestionId: String,
    val nodes: List<Node>,
    val oldQuestionId: Int,
    val parentQuestionId: String,
    val publishStatus: Int,
    val questionId: String,
    val questionIndex: Int,
    val questionSystemType: Int,
    val questionUserType: Int,
    val schoolId: Int,
    val sonQuestionIds: String,
    val source: Int,
    val sourceBookId: String,
    val sourceCatalogId: String,
    val stemContent: String,
    val stemContentType: Int,
    val subjectId: Int,
    val totalScores: Int,
    val verifyStatus: Int
)
