/*
 * Immutable record for one exported question: its stem, explanation and listening audio, each
 * content field paired with an Int type code, plus parent and child question ids.
 */
package com.xh.mistakenotebook.exported.bean

data class ExportRecordDetail(
    val explainContent: String,
    val explainContentType: Int,
    val listeningName: String,
    val listeningUrl: String,
    val parentQuestionId: String,
    val questionIndex: Int,
    val questionSystemType: Int,
    val questionUserType: Int,
    val sonQuestionIds: String,
    val stemContent: String,
    val stemContentType: Int,
    val subjectId: Int
)
