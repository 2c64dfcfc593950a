/*
 * Mutable study-time record for a question; start_time defaults to -1, study_times to 0.
 */
package com.xh.mistakenotebook.questionlist.bean

data class AiBuryEvent(
    var question_id: String,
    var ai_resolve_id: String,
    var subject_id: Int,
    var study_time: Long,

    var start_time: Long = -1,
    var study_times: Int = 0,
)
